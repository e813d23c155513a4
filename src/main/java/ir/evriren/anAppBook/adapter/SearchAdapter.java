/*
 * Binds search matches to list rows. Each row shows the truncated match text and a page label from
 * PlayerApp followed by the one-based page index, passed through FontHelper.reshape. Rows reuse a
 * SearchHolder stored in the view's tag, so child views are looked up only when a row is first
 * inflated.
 */
package ir.evriren.anAppBook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.util.TextTruncator;
import ir.evriren.bookfile.Match;
import ir.evriren.doayeArafe.R;

import java.util.List;

public final class SearchAdapter extends ArrayAdapter<Match>
{
	private Context context;
	private List<Match> items;

	public SearchAdapter(Context context, List<Match> items)
	{
		super(context, R.layout.search_item, items);
		this.context = context;
		this.items = items;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SearchHolder viewHolder = null;
		if (convertView == null)
		{
			//layout inflater
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false; the list attaches the row itself, and the parent only
			// supplies its layout params.
			convertView = inflater.inflate(R.layout.search_item, parent, false);

			viewHolder = new SearchHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.tvText);
			viewHolder.page = (TextView) convertView.findViewById(R.id.tvPage);

			//holding the viewHolder
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (SearchHolder) convertView.getTag();
		}

		//filling the row with item contents
		Match item = items.get(position);

		// Only the match text is truncated; the page label is always shown in full.
		viewHolder.text.setText(TextTruncator.truncate(item.text));
		String pageLabel  = PlayerApp.getPageLabel();
		// The page index is zero-based, so page index 4 is shown as the page label followed by " 5".
		pageLabel = pageLabel +" " + (item.pageIndex + 1);

		// The whole label string, including the number, goes through reshape before it is set.
		viewHolder.page.setText(FontHelper.reshape(pageLabel));

		FontHelper.applyFont(viewHolder.text,"irsans");
		FontHelper.applyFont(viewHolder.page);

		return convertView;
	}
}
