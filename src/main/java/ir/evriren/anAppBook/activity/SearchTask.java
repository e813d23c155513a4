package ir.evriren.anAppBook.activity;

import android.os.AsyncTask;

import ir.evriren.player.BookNavigator;
import ir.evriren.bookfile.BookFile;
import ir.evriren.bookfile.ResultCallback;
import ir.evriren.bookfile.SearchIndex;

import java.util.LinkedList;
import java.util.List;

/**
 * Searches every page in the background and publishes each page's matches as it goes.
 */
final class SearchTask extends AsyncTask implements ResultCallback {
    private SearchActivity activity;
    /**
     * Set from outside; the next page batch then cancels the task instead of publishing.
     */
    volatile boolean cancelled = false;

    public SearchTask(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Searches all the pages of the book for a specified query. The results of each page are passed on to the
     * UI using the publishProgress() method.
     *
     * @param args An array with a single element, the search query.
     * @return Always null; ignored.
     */
    private String searchPages(String... args) {
        // A missing query element makes this throw before any page is read.
        String query = args[0];
        BookFile bookFile = BookNavigator.getInstance().bookFile;
        String text = null;
        // A page that fails to load is logged and skipped; the other pages are still searched.
        for (int i = 0; i < bookFile.getPageCount(); i++) {
            try {
                SearchIndex page = bookFile.getPage(i);
                List results = new LinkedList();
                page.collectMatches(query, i, results);
                // Called even when the list is empty, so the UI gets one update per page.
                this.accept(results);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * Runs on the background thread; publishProgress hands the list to onProgressUpdate on the UI
     * thread.
     */
    @Override
    public void accept(List results) {
        if (this.cancelled)
            this.cancel(true);
        else
            this.publishProgress(new List[]{results});
    }

    protected Object doInBackground(Object[] args) {
        return this.searchPages((String[]) args);
    }

    protected void onProgressUpdate(Object[] progress) {
        activity.onSearchProgress(((List[]) progress)[0]);
    }
}
