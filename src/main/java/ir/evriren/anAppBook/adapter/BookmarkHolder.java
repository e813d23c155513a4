/*
 * Caches one bookmark row's heading and page views.
 */
package ir.evriren.anAppBook.adapter;

import android.widget.TextView;

final class BookmarkHolder
{
	TextView heading;
	TextView page;
}
