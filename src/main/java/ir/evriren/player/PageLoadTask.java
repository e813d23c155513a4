/*
 * Loads one page of a BookFile off the UI thread. configure must set the book, page index,
 * progress sink and listener before execute. onPreExecute signals start, doInBackground reads the
 * page and builds its PageLayout, and onPostExecute passes both to the listener before signalling
 * finish.
 */
package ir.evriren.player;

import android.os.AsyncTask;
import android.util.Log;

import ir.evriren.anAppBook.util.LoadListener;
import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.bookfile.BookFile;
import ir.evriren.bookfile.SearchIndex;

/**
 * An asynchronous task to load a new page of the document.
 */
public final class PageLoadTask extends AsyncTask
{
  private BookFile bookFile;
  private int pageIndex;
  private SearchIndex page;
  private PageLayout pages;
  private PageLoadListener listener;
  private LoadListener progress;

  private Void loadPage() {
    try {
      page = bookFile.getPage(pageIndex);
      pages = new PageLayout(page);
    } catch (Exception e) {
      Log.e("Borzujs","Error in loading page");
    }

    return null;
  }

  public void configure(BookFile bookFile, int pageNumber, LoadListener loadSink, PageLoadListener listener) {
    this.bookFile = bookFile;
    this.pageIndex = pageNumber;
    this.progress = loadSink;
    this.listener = listener;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progress.onStart();
  }

  @Override
  protected Object doInBackground(Object[] objects) {
    return loadPage();
  }

  @Override
  protected void onPostExecute(Object o) {
    listener.onPageLoaded(page, pages);
    progress.onFinish();
  }

}
