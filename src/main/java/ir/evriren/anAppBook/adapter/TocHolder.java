/*
 * Caches one contents row's heading and page views, along with the adapter that created it.
 */
package ir.evriren.anAppBook.adapter;

import android.widget.TextView;

final class TocHolder
{
	TextView heading;
	TextView page;
	final TocAdapter owner;

	TocHolder(TocAdapter adapter)
	{
		owner = adapter;
	}
}
