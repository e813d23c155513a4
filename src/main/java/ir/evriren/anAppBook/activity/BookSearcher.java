package ir.evriren.anAppBook.activity;

import android.util.Log;

import ir.evriren.player.BookNavigator;
import ir.evriren.player.PlaybackView;
import ir.evriren.anAppBook.util.LoadListener;
import ir.evriren.bookfile.Match;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Steps through the results of a text search across the pages of the open book.
 */
public final class BookSearcher {

    /**
     * Position in results; the page is shown at results[currentIndex].
     */
    private int currentIndex = 0;
    private final String query;
    private List results = new ArrayList();
    private final PlaybackView resultView;
    final LoadListener listener;
    /**
     * Only the latest task is kept here, so cancel() reaches only that one.
     */
    private PageSearchTask searchTask;
    /**
     * Maps page index to that page's match list; empty lists mark pages with no matches so they
     * are skipped on later searches.
     */
    public HashMap pageCache = new HashMap();

    /**
     * Creates a BookSearcher instance to search the open book for a given query.
     *
     * @param resultView View in which to display search results.
     * @param listener   Listener to be notified of start/finish events for background threads.
     */
    public BookSearcher(PlaybackView resultView, LoadListener listener, String query) {
        this.listener = listener;
        this.query = query;
        this.resultView = resultView;
    }

    /**
     * Performs a search on the current BookFile indexed by BookNavigator.
     *
     * @param direction      Forward/backward search direction.
     * @param startOnCurrent true to start the search on the current page, false to
     *                       start with the adjacent page.
     */
    private void startSearch(SearchDirection direction, boolean startOnCurrent) {
        // Starting on an adjacent page stops next/previous from finding the current page again.
        int initialPage = BookNavigator.getInstance().getPageIndex();
        if (!startOnCurrent) //don't start on currently displayed page
            initialPage = nextPage(initialPage, direction);

        searchTask =
                new PageSearchTask(this, BookNavigator.getInstance().bookFile, initialPage, query, direction);
        searchTask.execute();
    }

    /**
     * Returns the next page that will be searched in a multi-page search.
     *
     * @param current   Number of the current page.
     * @param direction Forward/backward search direction.
     * @return The index of the next page to search within BookNavigator.
     */
    static int nextPage(int current, SearchDirection direction) {
        // Wraps around: the last page goes to 0 and page 0 goes to the last page, e.g. with 10
        // pages, 9 goes to 0.
        if (direction == SearchDirection.FORWARD_DIRECTION) {
            if (current < BookNavigator.getInstance().bookFile.getPageCount() - 1)
                return current + 1;
            else
                return 0;
        } else if (direction == SearchDirection.BACKWARD_DIRECTION) {
            if (current == 0)
                return BookNavigator.getInstance().bookFile.getPageCount() - 1;
            else
                return current - 1;
        }
        // Reached only when direction is null.
        return current;
    }

    public void start() {
        Log.e("SearchTrace", "start");
        this.startSearch(SearchDirection.FORWARD_DIRECTION, true);
    }

    /**
     * Called when a set of search results is retrieved by the background thread.
     *
     * @param results The search results.
     */
    public void onSearchResults(List results) {
        // The loading indicator ends even when nothing was found.
        listener.onFinish();
        resultView.onSearchResults(results);
        // Null or empty results keep the old list and index.
        if (results != null && results.size() > 0) //search was successful
        {
            this.results = results;
            currentIndex = 0;
            Match match = (Match) this.results.get(currentIndex);

            // Opens another page only when needed; otherwise it moves within the current page.
            if (BookNavigator.getInstance().getPageIndex() != match.pageIndex)
                BookNavigator.getInstance().openPage(match.pageIndex, match.layerOrdinal, 0);
            else
                BookNavigator.getInstance().goToItem(match.layerOrdinal);
        }
    }

    /**
     * Go to the next search result.
     */
    public void next() {
        // results is empty until the first successful search, so calling this earlier searches.
        if (results.size() > 0 && currentIndex < results.size() - 1) {
            currentIndex++;
            // listIterator(currentIndex).next() returns the element at currentIndex, the one just
            // stepped to.
            ListIterator iterator = results.listIterator(currentIndex);
            if (iterator.hasNext()) {
                Match match = (Match) iterator.next();
                BookNavigator.getInstance().goToItem(match.layerOrdinal);
                return;
            }

        }

        // Searching...
        startSearch(SearchDirection.FORWARD_DIRECTION, false);
    }

    /**
     * Go to the previous search result.
     */
    public void previous() {
        // With currentIndex already decremented, iterator.previous() returns element currentIndex,
        // the one just stepped to.
        if (results.size() > 0 && currentIndex > 0) {
            currentIndex--;
            ListIterator iterator = results.listIterator(currentIndex + 1);
            if (iterator.hasPrevious()) {
                Match match = (Match) iterator.previous();
                BookNavigator.getInstance().goToItem(match.layerOrdinal);
                return;
            }
        }
        // Searching....
        startSearch(SearchDirection.BACKWARD_DIRECTION, false);
    }

    /**
     * Cancel the background search thread.
     */
    public void cancel() {
        // Throws if no search has started yet.
        this.searchTask.cancel(true);
    }
}
