/*
 * Caches one annotation row's icon, text and page views.
 */
package ir.evriren.anAppBook.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AnnotateHolder
{
	ImageView icon;
	TextView text;
	TextView page;
}
