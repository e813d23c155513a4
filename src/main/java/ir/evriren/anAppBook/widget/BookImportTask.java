package ir.evriren.anAppBook.widget;

import android.os.AsyncTask;

import ir.evriren.anAppBook.activity.dialog.ProcessDialog;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.util.LoadListener;

import java.util.ArrayList;

public final class BookImportTask extends AsyncTask {
	
	private ProcessDialog progressDialog;
	private LoadListener loadListener;

	/**
	 * The listener hears onStart and onFinish; the dialog shows the progress and has to be shown by
	 * then, since its views are made when it is shown.
	 */
	public BookImportTask(LoadListener loadListener, ProcessDialog progressDialog) {
		this.loadListener = loadListener;
		this.progressDialog = progressDialog;
	}

	public static Book importBook(final String fileName) {
		new BookDao();
		return BookDao.importBook(fileName);
	}
	@Override
	protected final Object doInBackground(Object[] params) {
		// Expects params[0] to be a list of file names; each is imported in order.
		ArrayList<String> fileNames = (ArrayList<String>) params[0];
		// An empty list imports nothing and reports no progress, but onFinish is still called.
		int total = fileNames.size();
		int i = 1;
		for (String fileName : fileNames) {
			importBook(fileName);
			// Reports total then one-based count, e.g. 2 of 5 after the second file.
			publishProgress(new Integer[]{total, i});
			i++;
		}
		// Returns the argument count, not the number of books imported.
		return params.length;
	}
	@Override
	protected final void onPostExecute(Object obj) {
		// Runs on the UI thread after the last progress update.
		loadListener.onFinish();
	}
	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground; BookCache shows the dialog here, as the
		// constructor requires.
		loadListener.onStart();
	}
	@Override
	protected final void onProgressUpdate(Object[] params) {
		Integer[] progress = (Integer[]) params;
		// Called on the UI thread, after onPreExecute has told the listener.
		progressDialog.updateProgress(progress[0], progress[1]);
	}
}
