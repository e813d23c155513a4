/*
 * Represents one imported book and launches the screens that show it. openReader and openDetail
 * hand this object to the target activity through a static setter before starting it, and
 * openReader first refreshes the saved reading position through BookDao. Cover images are kept as
 * files named after title plus .png in the app's images directory. saveCover writes these files,
 * extractCover pulls the cover bytes out of the book file, and getCover decodes the file and keeps
 * the bitmap.
 */
package ir.evriren.anAppBook.database;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import ir.evriren.anAppBook.activity.LocalBookDetailActivity;
import ir.evriren.anAppBook.activity.ReadActivity;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.BookResource;
import ir.evriren.bookfile.BookFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A class that represents a book.
 */
public final class Book extends BookResource {

    private Bitmap coverBitmap;
    private Activity activity;
    public String lastReadDate;
    private BookFile bookReader;
    public String userEmail;
    public String authors;
    public int lastReadPage;
    public int bookId;
    public int lastReadSentence;
    public String bookPath;
    public String encryptionKey;
    public int layoutMode;
    public String createDate;
    /**
     * The publisher line of the home screen; nothing fills it in, so it stays empty and hidden.
     */
    public String publisher = "";

    public final void openReader(Activity currentActivity) {
        activity = currentActivity;
        // The reader starts at the place saved last, which this object may hold an older copy of.
        Book saved = BookDao.loadBook(title, userEmail, true);
        lastReadPage = saved.lastReadPage;
        lastReadSentence = saved.lastReadSentence;
        // setBook runs before startActivity so the book is in place by the time ReadActivity is
        // started.
        ReadActivity.setBook(this);
        Log.e("PlayerTag", "LocalBook last page index " + lastReadPage);
        final Intent intent = new Intent(activity, ReadActivity.class);
        activity.startActivity(intent);
    } // end method openReader

    public final String getFileName() {
        return this.title + ".png";
    }

    public final void openDetail(Activity currentActivity, int preselectTab) {
        activity = currentActivity;
        LocalBookDetailActivity.setBook(this);
        LocalBookDetailActivity.setInitialTab(preselectTab);
        final Intent intent = new Intent(activity, LocalBookDetailActivity.class);
        activity.startActivity(intent);
    } // end method openDetail

    public final void saveCover(byte[] coverData) {
        // Null or empty data leaves any existing file untouched; an IOException is printed and not
        // rethrown.
        if (coverData == null || coverData.length == 0) {
            return;
        }

        try (FileOutputStream fos = new FileOutputStream(PlayerApp.getImagesDir() + "/" + getFileName())) {
            fos.write(coverData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The open BookFile is reused only when its bookId equals title; otherwise the file at
     * bookPath is opened again.
     */
    public final void extractCover() {
        if (bookReader == null || !title.equals(bookReader.bookId))
            bookReader = new BookFile(this.bookPath, null);
        saveCover(bookReader.getCoverBytes());
    }

    public final Bitmap getCover() {
        File file = new File(PlayerApp.getImagesDir() + "/" + getFileName());
        // The decoded bitmap is kept after the first load, so a cover saved later is not picked up
        // by this object; with no file the result is null.
        if (coverBitmap == null && file.exists()) {
            coverBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return coverBitmap;
    }

}
