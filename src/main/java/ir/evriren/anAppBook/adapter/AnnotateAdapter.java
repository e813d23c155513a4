/*
 * Binds annotations to list rows. Each row shows an icon, a text and a one-based page number. The
 * viewMode given at construction decides whether the text is the truncated selected passage with a
 * highlight icon or the annotation's note with a note icon. Rows are recycled through an
 * AnnotateHolder kept in the view's tag, so the child views are looked up only when a row is first
 * inflated.
 */
package ir.evriren.anAppBook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.evriren.anAppBook.database.Annotation;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.util.TextTruncator;
import ir.evriren.doayeArafe.R;

import java.util.List;

public final class AnnotateAdapter extends ArrayAdapter<Annotation>
{
	private Context context;
	private int layoutId,viewMode;
	private List<Annotation> items;

	public AnnotateAdapter(Context context,List<Annotation> items, int viewMode )
	{
		super(context,R.layout.annotate_item, items);
		this.context = context;
		this.items = items;
		this.viewMode = viewMode;
		// Fixed to the same row layout that is passed to the base class.
		layoutId = R.layout.annotate_item;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AnnotateHolder holder = null;
		if (convertView == null)
		{
			//layout inflater
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);

			holder = new AnnotateHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.text = (TextView) convertView.findViewById(R.id.tvText);
			holder.page = (TextView) convertView.findViewById(R.id.tvPage);

			//holding the holder
			convertView.setTag(holder);
		}
		else
		{
			holder = (AnnotateHolder) convertView.getTag();
		}

		//filling the row with item contents
		Annotation a = items.get(position);

		// mode 0 shows highlights, any other mode shows notes
		if (viewMode == 0)
		{
			holder.text.setText(TextTruncator.truncate(a.selectionText));
			holder.icon.setImageResource(R.drawable.tab_book_highlight_green);
		}
		else
		{
			// Notes are shown whole, without the truncation that highlights get.
			holder.text.setText(a.annotText);
			holder.icon.setImageResource(R.drawable.tab_book_note_magenta);
		}
		// Stored pages are zero-based: page 0 is shown as "1".
		holder.page.setText(String.valueOf(a.page + 1));

		FontHelper.applyFont(holder.text,"royaBold");
		FontHelper.applyFont(holder.page,"roya");

		return convertView;
	}
}
