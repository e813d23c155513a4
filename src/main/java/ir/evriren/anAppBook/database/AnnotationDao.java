/*
 * Stores highlights and notes for the current user's books in the annotation table and reads them
 * back. Both add methods go through insertAnnotation, and the only difference between them is the
 * type value written: 1 for a highlight, 0 for a note. The three getters go through
 * queryAnnotations, where a type of -1 means any type. Deletion is soft: deleteAnnotation sets
 * action to 1 and the query skips such rows, so deleted rows stay in the table. Each database
 * access begins with ensureOpen, so the shared database from BaseDao is opened lazily.
 */
package ir.evriren.anAppBook.database;

import android.content.ContentValues;
import android.database.Cursor;

import ir.evriren.anAppBook.util.EmailPrefs;

import java.util.ArrayList;
import java.util.List;

public final class AnnotationDao extends BaseDao {

    public static void addHighlight(Annotation annot) {
        insertAnnotation(annot, 1);
    } // end method addHighlight

    public static void addNote(Annotation note) {
        insertAnnotation(note, 0);
    } // end method addNote

    /**
     * Matches on the row id alone, with no email check; an id that matches no row changes nothing.
     */
    public static void deleteAnnotation(int id) {
        ensureOpen();

        ContentValues cv = new ContentValues();
        cv.put("action", 1);
        database.update("annotation", cv, "id=" + id, null);
    } // end method deleteAnnotation

    /**
     * The id is left to the autoincrement column, and state and action start at 0, so a new row
     * counts as not deleted.
     */
    private static void insertAnnotation(Annotation annot, int type) {
        ensureOpen();

        ContentValues cv = new ContentValues();
        cv.put("abn", annot.abn);
        cv.put("email", annot.email);
        cv.put("hash_code", annot.hashCode);
        cv.put("type", type);
        cv.put("page", annot.page);
        cv.put("annot_start", annot.annotStart);
        cv.put("annot_end", annot.annotEnd);
        cv.put("annot_text", annot.annotText);
        cv.put("sentence", annot.sentence);
        cv.put("selection_text", annot.selectionText);
        cv.put("state", 0);
        cv.put("action", 0);

        database.insert("annotation", null, cv);
    } // end method insertAnnotation

    public static List getAllAnnotations(String bookID) {
        return queryAnnotations(bookID, -1);
    } // end method getAllAnnotations

    public static List getHighlights(String bookID) {
        return queryAnnotations(bookID, 1);
    } // end method getHighlights

    public static List getNotes(String bookID) {
        return queryAnnotations(bookID, 0);
    } // end method getNotes

    /**
     * Rows are limited to the given abn and the email currently held by EmailPrefs, and they come
     * back sorted by page.
     */
    private static List queryAnnotations(String bookId, int type) {
        ensureOpen();

        List annotations = new ArrayList();

        String cols[] = {"id", "abn", "hash_code", "email", "page", "annot_start", "annot_end", "annot_text", "sentence", "selection_text", "type", "state", "action"};

        String where = "abn=? AND email=?";
        String[] whereArgs = {String.valueOf(bookId), String.valueOf(EmailPrefs.getEmail())};
        if (type != -1)
            where += " AND type=" + type;
        where += " And action<>1"; //دقت کنید که ایتم هایی باید بیایند که حذف نشده باشند

        Cursor c = database.query("annotation", cols, where, whereArgs, null, null, "page");

        // Columns are read by position, so indexes 0 to 12 must stay in the order of cols; an
        // empty result ends the loop at once and returns an empty list.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Annotation annotation = new Annotation();
            annotation.id = c.getInt(0);
            annotation.abn = c.getString(1);
            annotation.hashCode = c.getString(2);
            annotation.email = c.getString(3);
            annotation.page = c.getInt(4);
            annotation.annotStart = c.getInt(5);
            annotation.annotEnd = c.getInt(6);
            annotation.annotText = c.getString(7);
            annotation.sentence = c.getInt(8);
            annotation.selectionText = c.getString(9);
            annotation.type = c.getInt(10);
            annotation.state = c.getInt(11);
            annotation.action = c.getInt(12);
            annotations.add(annotation);
        } // end loop
        c.close();

        return annotations;
    } // end method queryAnnotations
} // end class AnnotationDao
