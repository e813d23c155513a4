package ir.evriren.anAppBook.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Basic functionality for Database Access Objects.
 */
public class BaseDao {

    /**
     * The database helper.
     */
    protected static DatabaseHelper databaseHelper;
    /**
     * The writable database.
     */
    protected static SQLiteDatabase database;


    /**
     * Ensure that helper and database is opened.
     */
    protected static void ensureOpen() {
        // Both fields are static and shared by every DAO; the connection is never closed here.
        // Nothing here synchronizes them.
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper();
        }

        if (database == null) {
            database = databaseHelper.getWritableDatabase();
        }
    } // end method ensureOpen
}
