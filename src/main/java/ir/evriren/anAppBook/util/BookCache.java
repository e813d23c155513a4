package ir.evriren.anAppBook.util;

import android.app.Activity;
import android.util.Log;

import ir.evriren.anAppBook.activity.dialog.ProcessDialog;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.widget.BookImportTask;
import ir.evriren.bookfile.BookFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Puts the two books that ship in the assets into the app's folder and imports them, showing the
 * import's progress; the listener hears when the import starts and ends.
 */
public final class BookCache implements LoadListener {

	private static final String appBookName = "doayeArafe.ava";
	private static final String aboutBookName = "about.ava";

	private final Activity activity;
	private final LoadListener listener;
	private ProcessDialog processDialog;

	public BookCache(Activity activity, LoadListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * The asset file name of the app's book.
	 */
	public static String getAppBookName() {
		return appBookName;
	}

	/**
	 * The asset file name of the book about books and reading.
	 */
	public static String getAboutBookName() {
		return aboutBookName;
	}

	/**
	 * Copies each book that is not in the app's folder yet, then imports both in the background.
	 * A book already in the database is left as it is by the import.
	 */
	public final void load() {
		ArrayList<String> fileNames = new ArrayList<String>();
		for (String name : new String[]{appBookName, aboutBookName}) {
			File file = getBookFile(name);
			// Only missing files are copied; a file already in the folder is kept even if the
			// asset differs.
			if (!file.exists()) {
				copyAsset(name, file);
			}
			// copyAsset logs a failure and returns, so the path is listed whether or not the copy
			// worked.
			fileNames.add(file.getPath());
		}
		// processDialog is set here, so onStart and onFinish rely on load having run first. Each
		// load makes a new dialog.
		processDialog = new ProcessDialog(activity);
		new BookImportTask(this, processDialog).execute(fileNames);
	}

	/**
	 * The book id (abn) of the copied book fileName, or null when it cannot be read.
	 */
	public final String getBookId(String fileName) {
		try {
			return BookFile.readBookId(getBookFile(fileName));
		} catch (IOException e) {
			Log.e("BookLoader", "cannot read " + fileName, e);
			return null;
		}
	}

	/**
	 * The dialog is shown before the import starts, so it is ready for the first progress report.
	 */
	@Override
	public final void onStart() {
		processDialog.show();
		listener.onStart();
	}

	@Override
	public final void onFinish() {
		// The dialog is closed before the listener hears of the end.
		processDialog.dismiss();
		listener.onFinish();
	}

	private static File getBookFile(String name) {
		return new File(PlayerApp.getAppDir(), name);
	}

	private void copyAsset(String name, File target) {
		try {
			InputStream in = activity.getAssets().open(name);
			OutputStream out = new FileOutputStream(target);
			// Only the count bytes read are written, since a read may fill the buffer partly.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Log.e("BookLoader", "cannot copy " + name, e);
		}
	}
}
