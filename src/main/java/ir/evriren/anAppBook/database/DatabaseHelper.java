/*
 * Creates and migrates the app's SQLite database, which holds the book, annotation, bookmark,
 * notification and download tables read by the DAO classes. onCreate builds all five tables at the
 * current version. onUpgrade brings an older file forward with a chain of checks on oldVersion,
 * and each check runs on its own, so an old file passes through every later step in turn.
 * tableExists lets the version 19 step cope with tables that may still carry an older plural name.
 */
package ir.evriren.anAppBook.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.evriren.anAppBook.main.PlayerApp;

/**
 * The helper class for the SQLite database.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for existing files, so a new value needs
     * a matching step there.
     */
    public static final int DATABASE_VERSION = 19;


    /**
     * Constructor. Opens the helper with the application context.
     */
    public DatabaseHelper() {
        // The context comes from PlayerApp, which lets BaseDao build the helper from static code
        // with no arguments.
        super(PlayerApp.getAppContext(), "avaaBookPlayerDB", null, DATABASE_VERSION);
    }

    /**
     * Used both by onCreate and by the version 19 rebuild of the book table.
     */
    private static void createBookTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE book (" +
                "book_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "abn TEXT NOT NULL, " +
                "email TEXT NOT NULL, " +
                "book_name TEXT NOT NULL, " +
                "book_path TEXT NOT NULL, " +
                "key TEXT NULL, " +
                "authors TEXT NULL, " +
                "bm_page INT NOT NULL," +
                "bm_sentence INT NOT NULL, " +
                "type INT DEFAULT -1, " +
                "content_type INT DEFAULT 0, " +
                "last_read_date TEXT DEFAULT '', " +
                "create_date TEXT DEFAULT ''" +
                ");";
        database.execSQL(sql);
    }

    /**
     * Returns false for a null name, a null or closed database, or a count of zero; otherwise it
     * asks sqlite_master for a table of that name.
     */
    private static boolean tableExists(SQLiteDatabase database, String tableName) {
        boolean tableExists = false;
        if (tableName != null) {
            if (database != null) {
                if (database.isOpen()) {
                    Cursor countResult = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
                    if (countResult.moveToFirst()) {
                        int count = countResult.getInt(0);
                        countResult.close();
                        if (count > 0) {
                            tableExists = true;
                        }
                    }
                }
            }
        }
        return tableExists;
    }

    private static void createNotificationTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE notification (" +
                "id INTEGER PRIMARY KEY, " +
                "n_type INT NOT NULL, " +
                "n_title TEXT NOT NULL, " +
                "n_text TEXT NOT NULL, " +
                "n_date TEXT NOT NULL, " +
                "n_meta TEXT NOT NULL" +
                ");";
        database.execSQL(sql);
    }

    private static void createDownloadTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE download (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "email TEXT NOT NULL, " +
                "abn TEXT NOT NULL, " +
                "url TEXT NOT NULL, " +
                "path TEXT NOT NULL, " +
                "title TEXT NOT NULL, " +
                "size INT NOT NULL, " +
                "status INT NOT NULL" +
                ");";
        database.execSQL(sql);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        createBookTable(database);

        // Because of the defaults, a row inserted without type or action reads type -1 and action
        // 0, and the DAOs treat action 0 as not deleted.
        String sql = "CREATE TABLE annotation (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "abn TEXT NOT NULL, " +
                "hash_code TEXT DEFAULT '', " +
                "email TEXT NOT NULL, " +
                "type INT DEFAULT -1, " +
                "page INT NOT NULL, " +
                "annot_start INT NOT NULL, " +
                "annot_end INT NOT NULL, " +
                "annot_text TEXT NOT NULL, " +
                "sentence INT NOT NULL, " +
                "selection_text TEXT NOT NULL, " +
                "state INT NULL, " +
                "action INT DEFAULT 0" +
                ");";
        database.execSQL(sql);

        // The bookmark table has no primary key, so BookmarkDao finds rows by abn, email and page.
        sql = "CREATE TABLE bookmark (" +
                "abn TEXT NOT NULL, " +
                "hash_code TEXT DEFAULT '', " +
                "email TEXT NOT NULL, " +
                "page INT NOT NULL, " +
                "content TEXT NOT NULL, " +
                "state INT NULL, " +
                "action INT DEFAULT 0" +
                ");";
        database.execSQL(sql);

        createNotificationTable(database);

        createDownloadTable(database);
    } // end method onCreate

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {


            // Each check compares against oldVersion alone, so an upgrade from 17 runs the version
            // 18 and 19 steps in that order.
            if (oldVersion < 16)
                createNotificationTable(database);

            if (oldVersion < 17)
                createDownloadTable(database);

            if (oldVersion < 18)
                database.execSQL("ALTER TABLE books ADD COLUMN type INT DEFAULT -1");

        // The old book and notification tables may be named in the plural, so tableExists picks
        // which name to rename before each rebuild. Downloads is renamed only when that plural
        // table exists. Annotation and bookmark gain the hash_code, state and action columns used
        // for soft deletes.
        if (oldVersion < 19) {
            String sql = "";

            // book
            if (tableExists(database, "books"))
                database.execSQL("ALTER TABLE books RENAME TO book_temp");
            else
                database.execSQL("ALTER TABLE book RENAME TO book_temp");
            createBookTable(database);
            // SELECT * copies by column position, so book_temp must have the same columns in the
            // same order that createBookTable makes.
            sql = "INSERT INTO book SELECT * FROM book_temp;";
            database.execSQL(sql);
            sql = "DROP TABLE book_temp;";
            database.execSQL(sql);

            // annotation
            database.execSQL("ALTER TABLE annots RENAME TO annotation");
            // Existing annotation rows get action 0 from the default, so they stay visible to
            // AnnotationDao queries.
            database.execSQL("ALTER TABLE annotation ADD COLUMN hash_code TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE annotation ADD COLUMN state INT NULL");
            database.execSQL("ALTER TABLE annotation ADD COLUMN action INT DEFAULT 0");

            // bookmark
            database.execSQL("ALTER TABLE bookmarks RENAME TO bookmark");
            database.execSQL("ALTER TABLE bookmark ADD COLUMN hash_code TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE bookmark ADD COLUMN state INT NULL");
            database.execSQL("ALTER TABLE bookmark ADD COLUMN action INT DEFAULT 0");

            // notification
            if (tableExists(database, "notifications"))
                database.execSQL("ALTER TABLE notifications RENAME TO notify");
            else
                database.execSQL("ALTER TABLE notification RENAME TO notify");
            createNotificationTable(database);
            sql = "INSERT INTO notification SELECT * FROM notify;";
            database.execSQL(sql);
            sql = "DROP TABLE notify;";
            database.execSQL(sql);

            // download
            if (tableExists(database, "downloads"))
                database.execSQL("ALTER TABLE downloads RENAME TO download");

            // Drop the user and prefs tables.
            database.execSQL("DROP TABLE user");
            database.execSQL("DROP TABLE prefs");
        } // end if
    } // end method onUpgrade
}
