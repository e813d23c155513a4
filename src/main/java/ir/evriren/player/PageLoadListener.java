package ir.evriren.player;

import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.bookfile.SearchIndex;

/**
 * Defines a callback to use when loading a new page asynchronously.
 */
public interface PageLoadListener
{
  /**
   * Called on the UI thread after a page load; either value may be null if loading failed.
   */
  void onPageLoaded(SearchIndex page, PageLayout pages);
}
