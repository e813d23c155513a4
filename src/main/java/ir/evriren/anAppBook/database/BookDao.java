/*
 * Reads and writes rows of the book table, keyed by the pair of abn and user email. importBook
 * reads a book file, builds a Book from it and inserts a row; loadBook maps a row back to a Book
 * and keeps the last result in cachedBook; updateBook writes all fields back by book_id.
 * Book.title carries the abn throughout, the type column stores layoutMode and content_type stores
 * Book.type. updateBook leaves cachedBook as it is, so a caller that needs stored values passes
 * forceReload, as Book.openReader does.
 */
package ir.evriren.anAppBook.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import ir.evriren.anAppBook.util.EmailPrefs;
import ir.evriren.anAppBook.util.KeyCodec;
import ir.evriren.bookfile.BookFile;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Book Data Access Object
 */
public final class BookDao extends BaseDao {

    /**
     * Holds one book only; loadBook checks its abn and email before reusing it.
     */
    private static Book cachedBook;


    /**
     * Cached lookup that may return the same Book object as an earlier call, or null when no row
     * matches.
     */
    public static Book getBook(String abn, String email) {
        return loadBook(abn, email, false);
    }

    public static boolean hasBook(String abn, String email) {
        ensureOpen();

        String cols[] = {"book_id", "abn"};
        String where = "abn=? AND email=?";
        String[] whereArgs = {String.valueOf(abn), String.valueOf(email)};
        // Only the row count is used; any number of matching rows above zero counts as present.
        Cursor c = database.query("book", cols, where, whereArgs, null, null, null);
        int count = c.getCount();
        c.close();

        return count > 0;
    }

    /**
     * Returns null when the file is missing, the insert fails or any step throws. When the abn is
     * already stored for the current email, it returns a stub with bookId -1 and only title set.
     * Otherwise it returns the new Book with its row id.
     */
    public static Book importBook(String filePath) {
        Book book = null;

        boolean bookExists = new File(filePath).exists();
        try {
            if (bookExists) {
                BookFile bookFile = new BookFile(filePath, null);
                if (!hasBook(bookFile.bookId, EmailPrefs.getEmail())) {
                    book = new Book();
                    // In this class title holds the abn, bookName holds the book name and authors
                    // holds the authors, which matches the columns written below.
                    book.title = bookFile.bookId;
                    book.userEmail = EmailPrefs.getEmail();
                    book.bookName = bookFile.getTitle();
                    book.bookPath = filePath;
                    // Replaces every occurrence of the extension text, so /books/a.ava gives
                    // /books/a.key; when no such file exists, the key column is written as null.
                    String keyFile = filePath.replace(".ava", ".key");
                    if (new File(keyFile).exists()) {
                        FileInputStream fis = new FileInputStream(keyFile);
                        final int VectorLen = 16;
                        byte[] vector = new byte[VectorLen];
                        // Sixteen bytes are requested from the start of the key file and handed to
                        // KeyCodec, and its result is stored as the key string.
                        fis.read(vector, 0, VectorLen);
                        fis.close();
                        String keyIV = KeyCodec.decode(vector);
                        book.encryptionKey = keyIV;
                    } else
                        book.encryptionKey = null;
                    book.authors = bookFile.getContent().getAuthors();
                    byte[] coverData = bookFile.getCoverBytes();
                    // The cover is written before the insert, so it stays on disk even when the
                    // insert returns -1.
                    book.saveCover(coverData);
                    book.lastReadPage = 0;
                    book.lastReadSentence = 0;
                    book.layoutMode = bookFile.getLayoutMode();
                    book.type = bookFile.getContentType();
                    // Uses the default locale's short date and time format, and that text is what
                    // create_date keeps.
                    book.createDate = SimpleDateFormat.getInstance().format(new Date());
                    ensureOpen();

                    ContentValues cv = new ContentValues();
                    cv.put("abn", book.title);
                    cv.put("email", book.userEmail);
                    cv.put("book_name", book.bookName);
                    cv.put("book_path", book.bookPath);
                    cv.put("bm_page", book.lastReadPage);
                    cv.put("bm_sentence", book.lastReadSentence);
                    cv.put("key", book.encryptionKey);
                    cv.put("authors", book.authors);
                    cv.put("type", book.layoutMode);
                    cv.put("content_type", book.type);
                    cv.put("create_date", book.createDate);

                    // insert returns -1 on failure, and in that case the method returns null
                    // instead of a book with an unusable id.
                    long id = database.insert("book", null, cv);
                    if (id != -1)
                        book.bookId = (int) id;
                    else
                        book = null;
                } else {
                    book = new Book();
                    book.bookId = -1;
                    book.title = bookFile.bookId;
                }
            }
        } catch (Exception error) {
            Log.e("PlayerTag", String.valueOf(error.getMessage()));
            book = null;
        }

        return book;
    }

    /**
     * When forceReload is false, a cached book with the same abn and email is returned without
     * querying. A miss stores the result, null included, as the new cache.
     */
    public static Book loadBook(String abn, String email, boolean forceReload) {
        Book book;

        // A cache hit needs forceReload false and both abn and email equal to the cached ones;
        // String.valueOf makes a null email compare as the text null.
        if (cachedBook != null && !forceReload && cachedBook.title.equals(abn)
                && String.valueOf(email).equals(cachedBook.userEmail)) {
            Log.e("PlayerTag", "Cache used for in getBook");
            book = cachedBook;
        } else {
            ensureOpen();
            String cols[] = {"book_id", "abn", "email", "book_name", "book_path", "key", "authors", "bm_page", "bm_sentence", "type", "content_type", "last_read_date", "create_date"};
            String where = "abn=? AND email=?";
            String[] whereArgs = {String.valueOf(abn), String.valueOf(email)};

            Cursor c = database.query("book", cols, where, whereArgs, null, null, null);
            // Only the first matching row is read; columns are looked up by name, so the order of
            // cols does not matter here.
            if (c.getCount() > 0) {
                int colBookId = c.getColumnIndex("book_id");
                int colAbn = c.getColumnIndex("abn");
                int colEmail = c.getColumnIndex("email");
                int colBookName = c.getColumnIndex("book_name");
                int colBookPath = c.getColumnIndex("book_path");
                int colKey = c.getColumnIndex("key");
                int colAuthors = c.getColumnIndex("authors");
                int colPage = c.getColumnIndex("bm_page");
                int colSentence = c.getColumnIndex("bm_sentence");
                int colType = c.getColumnIndex("type");
                int colContentType = c.getColumnIndex("content_type");
                int colLastReadDate = c.getColumnIndex("last_read_date");
                int colCreateDate = c.getColumnIndex("create_date");
                c.moveToFirst();
                book = new Book();
                book.bookId = c.getInt(colBookId);
                book.title = c.getString(colAbn);
                book.userEmail = c.getString(colEmail);
                book.bookName = c.getString(colBookName);
                book.bookPath = c.getString(colBookPath);
                book.lastReadPage = c.getInt(colPage);
                book.lastReadSentence = c.getInt(colSentence);
                book.encryptionKey = c.getString(colKey);
                book.authors = c.getString(colAuthors);
                book.layoutMode = c.getInt(colType);
                book.type = c.getInt(colContentType);
                book.lastReadDate = c.getString(colLastReadDate);
                book.createDate = c.getString(colCreateDate);
            } else
                book = null;

            c.close();
            // Stored even when null, so a miss replaces the previous cache and the next call
            // queries again.
            cachedBook = book;
        }

        return book;
    }

    /**
     * Returns the number of rows changed, which is 0 when bookId matches no row, such as the -1
     * stub from importBook. last_read_date is written too, so if the caller leaves it unset it is
     * stored as null rather than the column default.
     */
    public static int updateBook(Book book) {
        ensureOpen();

        ContentValues cv = new ContentValues();
        cv.put("abn", book.title);
        cv.put("email", book.userEmail);
        cv.put("book_name", book.bookName);
        cv.put("book_path", book.bookPath);
        cv.put("bm_page", book.lastReadPage);
        Log.e("PlayerTag", "book.lastReadPage " + book.lastReadPage);
        cv.put("bm_sentence", book.lastReadSentence);
        cv.put("key", book.encryptionKey);
        cv.put("authors", book.authors);
        cv.put("type", book.layoutMode);
        cv.put("content_type", book.type);
        cv.put("last_read_date", book.lastReadDate);
        cv.put("create_date", book.createDate);
        String where = "book_id=" + book.bookId;

        return database.update("book", cv, where, null);
    } // end method updateBook
} // end class BookDao
