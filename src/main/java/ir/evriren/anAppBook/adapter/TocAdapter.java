/*
 * Binds table-of-contents entries to list rows. Each row shows the entry heading, indented by its
 * tier, and its page number. Rows reuse a TocHolder stored in the view's tag. A typeface is loaded
 * from the assets once when the adapter is built.
 */
package ir.evriren.anAppBook.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.bookfile.WordRecord;
import ir.evriren.doayeArafe.R;

import java.util.List;

public final class TocAdapter extends ArrayAdapter<WordRecord>
{
	private List<WordRecord> items;
	private Context context;
	private Typeface typeface;

	public TocAdapter(Context context,List<WordRecord> items)
	{
		super(context, R.layout.toc_item, items);
		this.context = context;
		this.items = items;
		// Read from the assets once per adapter instead of once per row.
		this.typeface = Typeface.createFromAsset(context.getAssets(), "yekan.ttf");
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TocHolder viewHolder = null;
		if (convertView == null)
		{
			//layout inflater
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.toc_item, parent, false);

			viewHolder = new TocHolder(this);
			viewHolder.heading = (TextView) convertView.findViewById(R.id.tvTocHeading);
			viewHolder.page = (TextView) convertView.findViewById(R.id.tvPageNumber);

			//holding the viewHolder
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (TocHolder) convertView.getTag();
		}

		//filling the row with item contents
		WordRecord word = items.get(position);
		// indent deeper headings
		int padding = 50 * (word.tier-1);
		// setPadding takes left, top, right, bottom, so the indent sits on the right edge; tier 1
		// gives 0 and tier 3 gives 100 pixels.
		viewHolder.heading.setPadding(0, 0, padding, 0);
		viewHolder.heading.setText(word.heading);
		// pageNumber is shown as stored, with no +1.
		viewHolder.page.setText(String.valueOf(word.pageNumber));

		FontHelper.applyFont(viewHolder.heading,"royaBold");
		FontHelper.applyFont(viewHolder.page,"roya");

		return convertView;
	}
}
