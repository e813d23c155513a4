/*
 * Binds bookmarks to list rows that show the truncated bookmark content and a one-based page
 * number. Each newly inflated row stores a BookmarkHolder in its tag, and a recycled row reads
 * that holder back instead of searching its views again. Fonts are set on every bind.
 */
package ir.evriren.anAppBook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.evriren.anAppBook.database.Bookmark;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.util.TextTruncator;
import ir.evriren.doayeArafe.R;

import java.util.List;

public final class BookmarkAdapter extends ArrayAdapter<Bookmark>
{
	private int layoutId;
	private Context context;
	private List<Bookmark> items;

	public BookmarkAdapter(Context context,List<Bookmark> items)
	{
		super(context, R.layout.bookmark_item, items);
		this.context = context;
		this.items = items;
		layoutId = R.layout.bookmark_item;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BookmarkHolder viewHolder = null;
		if (convertView == null)
		{
			//layout inflater
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false; the list attaches the row itself, and the parent only
			// supplies its layout params.
			convertView = inflater.inflate(layoutId, parent, false);

			viewHolder = new BookmarkHolder();
			viewHolder.heading = (TextView) convertView.findViewById(R.id.tvTocHeading);
			viewHolder.page = (TextView) convertView.findViewById(R.id.tvTocPage);

			//holding the viewHolder
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (BookmarkHolder) convertView.getTag();
		}

		//filling the row with item contents
		Bookmark item = items.get(position);
			
		// Long content is cut by TextTruncator so the heading stays short.
		viewHolder.heading.setText(TextTruncator.truncate(item.content));
		// Pages are zero-based: a bookmark on page 4 is shown as "5".
		viewHolder.page.setText(String.valueOf(item.page+1));

		FontHelper.applyFont(viewHolder.heading,"royaBold");
		FontHelper.applyFont(viewHolder.page,"roya");

		return convertView;
	}
}
