package ir.evriren.anAppBook.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import ir.evriren.anAppBook.database.Book;

/**
 * Run with (ImageView, Book): writes the book's cover file in the background and then shows it in
 * the view. The view keeps its image when the book has no cover.
 */
public final class ImageLoadTask extends AsyncTask {

	private ImageView imageView;

	@Override
	protected final Object doInBackground(Object[] params) {
		// Kept for onPostExecute; an AsyncTask runs only once, so each task serves one view.
		imageView = (ImageView) params[0];
		Book book = (Book) params[1];
		book.extractCover();
		return book.getCover();
	}

	@Override
	protected final void onPostExecute(Object cover) {
		if (cover != null) {
			imageView.setImageBitmap((Bitmap) cover);
		}
	}
}
