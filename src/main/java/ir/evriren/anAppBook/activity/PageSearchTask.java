/*
 * AsyncTask that runs one page-by-page search for BookSearcher. onPreExecute calls the owner's
 * listener start. doInBackground walks pages from startPage with BookSearcher.nextPage and stops
 * at the first page that has matches. onPostExecute hands the list, which may be empty or null, to
 * owner.onSearchResults. The list of every freshly searched page goes into the owner's shared
 * pageCache, so later searches do not load those pages again.
 */
package ir.evriren.anAppBook.activity;

import android.os.AsyncTask;
import android.util.Log;

import ir.evriren.bookfile.BookFile;
import ir.evriren.bookfile.SearchIndex;

import java.util.LinkedList;
import java.util.List;

/**
 * Background task that searches page after page in the given direction until a page has matches.
 */
final class PageSearchTask extends AsyncTask {
    final BookSearcher owner;
    private boolean cancelled = false;
    private final int startPage;
    private final String query;
    private final BookFile pageSource;
    private final SearchDirection direction;

    public PageSearchTask(BookSearcher owner, BookFile pageSource, int startPage, String query, SearchDirection direction) {
        this.owner = owner;
        this.startPage = startPage;
        this.query = query;
        this.pageSource = pageSource;
        this.direction = direction;
    }


    private List searchPages() {
        List results = null;
        // The search wraps around the book and ends once every page has been searched one time.
        for (int i = startPage, searched = 0;
                searched < pageSource.getPageCount() && !this.cancelled && !isCancelled();
                i = owner.nextPage(i, direction), searched++) {
            SearchIndex page;
            // A cached empty list means that page had no matches, so the page is skipped without
            // loading; a cached non-empty list is returned as it is.
            if (owner.pageCache.containsKey(i)) {
                Log.e("SearchTrace", "this page has searched before");
                if (((List) owner.pageCache.get(i)).size() > 0) {
                    return (List) owner.pageCache.get(i);
                }

            } else {
                try {
                    page = pageSource.getPage(i);

                } catch (Exception e) {
                    // A page that fails to load ends the search with whatever results holds: null
                    // if no page has been loaded yet, otherwise the previous page's empty list.
                    Log.e("SearchTrace", "Error in Searching text: " + query + "==> " + e.getMessage());
                    return results;
                }

                results = new LinkedList();
                page.collectMatches(query, i, results);
                owner.pageCache.put(i, results);
                if (results.size() > 0) {
                    Log.e("SearchTrace", "there are some result in page " + i + " " + (results.size() > 0));
                    return results;
                }
            }
        }
        // Reached with null when every visited page came from the cache, or with the last loaded
        // page's empty list.
        return results;
    }

    protected Object doInBackground(Object[] args) {
        return this.searchPages();
    }

    protected void onPostExecute(Object result) {
        owner.onSearchResults((List) result);
    }

    @Override
    protected void onPreExecute() {
        owner.listener.onStart();
    }
}
