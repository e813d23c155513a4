/*
 * Receives the opened BookFile on the UI thread when a BookLoadTask finishes.
 */
package ir.evriren.player;

import ir.evriren.bookfile.BookFile;

public interface BookLoadListener
{
	 void onBookLoaded(BookFile book);
}
