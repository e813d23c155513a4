package ir.evriren.anAppBook.widget;

import android.os.AsyncTask;

import ir.evriren.anAppBook.activity.dialog.ProcessDialog;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.util.LoadListener;

import java.util.ArrayList;

public final class PageLoadTask extends AsyncTask {
	
	private ProcessDialog progressListener;
	private LoadListener loadListener;

	/**
	 * The listener hears onStart and onFinish; the dialog shows the progress and has to be shown by
	 * then, since its views are made when it is shown.
	 */
	public PageLoadTask(LoadListener loadListener, ProcessDialog progressListener) {
		this.loadListener = loadListener;
		this.progressListener = progressListener;
	}

	public static Book loadBook(final String fileName) {
		new BookDao();
		return BookDao.importBook(fileName);
	}
	@Override
	protected final Object doInBackground(Object[] objs) {
		// Expects objs[0] to be a list of file names; each is imported in order.
		ArrayList fileNames = (ArrayList) objs[0];
		int n = fileNames.size();
		int i = 1;
		for (String fileName : (ArrayList<String>) fileNames) {
			loadBook(fileName);
			// Reports total then one-based count, e.g. 2 of 5 after the second file.
			publishProgress(new Integer[]{n, i});
			i++;
		}
		// Returns the argument count, not the number of books imported.
		return objs.length;
	}
	@Override
	protected final void onPostExecute(Object obj) {
		loadListener.onFinish();
	}
	@Override
	protected final void onPreExecute() {
		loadListener.onStart();
	}
	@Override
	protected final void onProgressUpdate(Object[] objs) {
		Integer[] progress = (Integer[]) objs;
		// Called on the UI thread, after onPreExecute has told the listener.
		progressListener.updateProgress(progress[0], progress[1]);
	}
}
