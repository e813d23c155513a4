/*
 * Keeps bookmarks in the bookmark table, where a row is identified by abn, email and page because
 * the table has no id column. queryBookmarks maps rows to Bookmark objects for the two getters,
 * which differ only in whether rows with action 1 are left out. Deleting sets action to 1 instead
 * of removing the row. saveBookmark inserts only when no row exists for that page, and
 * updateBookmark rewrites a row in place.
 */
package ir.evriren.anAppBook.database;

import android.content.ContentValues;
import android.database.Cursor;

import ir.evriren.anAppBook.util.EmailPrefs;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkDao extends BaseDao {

    public static void deleteBookmark(Bookmark bmk) {
        ensureOpen();

        ContentValues cv = new ContentValues();
        cv.put("action", 1);
        // Matches the current email from EmailPrefs, not bmk.userEmail, so only the abn and page
        // of the argument are used.
        String where = "abn=? AND email=? AND page=" + bmk.page;
        String[] whereArgs = {String.valueOf(bmk.bookAbn), String.valueOf(EmailPrefs.getEmail())};
        database.update("bookmark", cv, where, whereArgs);
    } // end method deleteBookmark

    /**
     * Column indexes 0 to 6 follow the order of cols, so the two must change together; an empty
     * result gives an empty list.
     */
    private static List queryBookmarks(String where, String[] whereArgs, String orderBy) {
        ensureOpen();

        List bookmarks = new ArrayList();

        String cols[] = {"abn", "hash_code", "email", "page", "content", "state", "action"};
        Cursor c = database.query("bookmark", cols, where, whereArgs, null, null, orderBy);


        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Bookmark b = new Bookmark();
            b.bookAbn = c.getString(0);
            b.hashCode = c.getString(1);
            b.userEmail = c.getString(2);
            b.page = c.getInt(3);
            b.content = c.getString(4);
            b.state = c.getInt(5);
            b.action = c.getInt(6);
            bookmarks.add(b);
        } // end loop
        c.close();

        return bookmarks;
    } // end method queryBookmarks

    /**
     * Includes rows marked deleted, whose action is 1.
     */
    public static List getBookmarks(String bookID) {
        String where = "abn=? AND email=?";
        String[] whereArgs = {String.valueOf(bookID), String.valueOf(EmailPrefs.getEmail())};
        return queryBookmarks(where, whereArgs, "page");
    } // end method getBookmarks

    public static List getActiveBookmarks(String bookID) {
        // Only bookmarks that are not marked as deleted.
        String where = "abn=? AND email=? AND action <> 1";
        String[] whereArgs = {String.valueOf(bookID), String.valueOf(EmailPrefs.getEmail())};
        return queryBookmarks(where, whereArgs, "page");
    } // end method getActiveBookmarks

    public static void saveBookmark(Bookmark b) {
        // Check if the bookmark exists.
        ensureOpen();
        Bookmark result = null;
        String where = "abn=? AND email=? AND page=" + b.page;
        String[] whereArgs = {String.valueOf(b.bookAbn), String.valueOf(EmailPrefs.getEmail())};
        String cols[] = {"abn", "hash_code", "email", "page", "content", "state", "action"};
        Cursor c = database.query("bookmark", cols, where, whereArgs, null, null, null);
        // Only whether a row was found matters; with duplicates, the last row read is kept.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            result = new Bookmark();
            result.bookAbn = c.getString(0);
            result.hashCode = c.getString(1);
            result.userEmail = c.getString(2);
            result.page = c.getInt(3);
            result.content = c.getString(4);
            result.state = c.getInt(5);
            result.action = c.getInt(6);
        } // end loop
        c.close();

        // Any existing row for the page, including one with action 1, leaves the table unchanged.
        if (result == null) {
            // Insert a new bookmark.
            ensureOpen();

            ContentValues cv = new ContentValues();
            cv.put("abn", b.bookAbn);
            cv.put("hash_code", b.hashCode);
            // The new row takes its email from the bookmark itself, while the lookup above used
            // EmailPrefs.
            cv.put("email", b.userEmail);
            cv.put("page", b.page);
            cv.put("content", b.content);
            cv.put("state", 0);
            cv.put("action", b.action);

            database.insert("bookmark", null, cv);
        } // end if
    } // end method saveBookmark

    public static void updateBookmark(Bookmark b) {
        ensureOpen();

        ContentValues cv = new ContentValues();
        cv.put("abn", b.bookAbn);
        cv.put("hash_code", b.hashCode);
        cv.put("email", b.userEmail);
        cv.put("page", b.page);
        cv.put("content", b.content);
        cv.put("state", b.state);
        cv.put("action", b.action);
        // The page in the where clause is the bookmark's own page, so this can change every column
        // but cannot move a row to another page; the email comes from b.userEmail.
        String where = "abn = ? AND email = ? AND page = " + b.page;
        String[] whereArgs = {String.valueOf(b.bookAbn), String.valueOf(b.userEmail)};
        database.update("bookmark", cv, where, whereArgs);
    } // end method updateBookmark
} // end class BookmarkDao
