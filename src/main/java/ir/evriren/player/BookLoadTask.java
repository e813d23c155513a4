/*
 * Opens a BookFile off the UI thread. configure must be called before execute. doInBackground
 * builds the book from the file name and key, and onPostExecute passes it to the listener on the
 * UI thread.
 */
package ir.evriren.player;

import android.os.AsyncTask;

import ir.evriren.bookfile.BookFile;

public final class BookLoadTask extends AsyncTask
{
  private String fileName;
  private byte[] key;
  private BookLoadListener listener;
  private BookFile bookFile;

  public void configure(String fileName, byte[] key, BookLoadListener listener) {
  this.fileName = fileName;
    this.key = key;
    this.listener = listener;
  }
  @Override
  protected Object doInBackground(Object[] objects) {
    bookFile = new BookFile(fileName,key);
    return null;
  }

  @Override
  protected void onPostExecute(Object o) {
    listener.onBookLoaded(bookFile);
  }

 
}
