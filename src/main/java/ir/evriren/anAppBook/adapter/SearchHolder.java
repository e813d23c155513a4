/*
 * Caches one search row's text and page views.
 */
package ir.evriren.anAppBook.adapter;

import android.widget.TextView;

final class SearchHolder
{
	TextView text;
	TextView page;
}
