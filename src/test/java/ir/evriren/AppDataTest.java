/*
 * Checks the data layer against a real SQLite file under Robolectric. One test builds an old
 * database by hand and then opens it through the DAOs. Another writes rows under one signed-in
 * e-mail and reads them back under a second one. A third checks that PlayerApp's crash handler
 * hands exceptions on to the handler that was already in place. Signing in is done by writing the
 * "email" preference directly, which is the key EmailPrefs.getEmail reads.
 */
package ir.evriren;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ir.evriren.anAppBook.database.Annotation;
import ir.evriren.anAppBook.database.AnnotationDao;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.database.Bookmark;
import ir.evriren.anAppBook.database.BookmarkDao;
import ir.evriren.anAppBook.database.DatabaseHelper;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.anAppBook.util.EmailPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The app's data: the database upgrade, rows kept per user e-mail, and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

	@Before
	public void setUp() throws Exception { TestBooks.reset(); }

	/**
	 * Acts as signing in: the DAO calls after it read this e-mail through EmailPrefs and file
	 * their rows under it.
	 */
	private static void signIn(String email) {
		PlayerApp.getAppContext().getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE).edit()
				.putString("email", email).commit();
	}

	@Test
	public void upgradesVersion18DatabaseWithOldTableNamesKeepingRows() throws Exception {
		// Builds the file at the name and path the app opens, using the old table names, before
		// any DAO has touched it, so the first DAO call below must upgrade it.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				PlayerApp.getAppContext().getDatabasePath("avaaBookPlayerDB"), null);
		String[] tables = {
				"CREATE TABLE books (book_id INTEGER PRIMARY KEY AUTOINCREMENT, abn TEXT, email TEXT, book_name TEXT, book_path TEXT,"
						+ " key TEXT, authors TEXT, bm_page INT, bm_sentence INT, type INT, content_type INT, last_read_date TEXT, create_date TEXT)",
				"CREATE TABLE annots (id INTEGER PRIMARY KEY AUTOINCREMENT, abn TEXT, email TEXT, type INT, page INT, annot_start INT,"
						+ " annot_end INT, annot_text TEXT, sentence INT, selection_text TEXT)",
				"CREATE TABLE bookmarks (abn TEXT, email TEXT, page INT, content TEXT)",
				"CREATE TABLE notifications (id INTEGER PRIMARY KEY, n_type INT, n_title TEXT, n_text TEXT, n_date TEXT, n_meta TEXT)",
				"CREATE TABLE downloads (id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, abn TEXT, url TEXT, path TEXT, title TEXT, size INT, status INT)",
				"CREATE TABLE user (email TEXT)", "CREATE TABLE prefs (name TEXT)" };
		for (String s : tables)
			old.execSQL(s);
		// The bm_page value 2 and the content_type value 3 are the values later expected as
		// lastReadPage and type, which shows how the old columns map to the new fields.
		old.execSQL("INSERT INTO books VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { 7, "abc1", "", "کتاب کهنه", "/old.ava", null, "نویسنده", 2, 1, 0, 3, "", "" });
		old.execSQL("INSERT INTO annots VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { 1, "abc1", "", 1, 2, 0, 4, "", 1, "برجسته" });
		old.execSQL("INSERT INTO bookmarks VALUES (?, ?, ?, ?)", new Object[] { "abc1", "", 1, "نشانه" });
		old.execSQL("INSERT INTO notifications VALUES (?, ?, ?, ?, ?, ?)", new Object[] { 1, 0, "خبر", "متن", "", "" });
		// Version 18 makes the helper treat the file as old and upgrade it to the 19 asserted
		// below.
		old.setVersion(18);
		old.close();

		// This first DAO access opens the database and so runs the upgrade; the reads that follow
		// then find the old rows under the new tables.
		Book book = BookDao.loadBook("abc1", "", true);
		assertEquals("کتاب کهنه", book.bookName);
		assertEquals(2, book.lastReadPage);
		assertEquals(3, book.type);
		List<Annotation> highlights = AnnotationDao.getHighlights("abc1");
		assertEquals("برجسته", highlights.get(0).selectionText);
		List<Bookmark> marks = BookmarkDao.getActiveBookmarks("abc1");
		assertEquals("نشانه", marks.get(0).content);
		SQLiteDatabase db = new DatabaseHelper().getReadableDatabase();
		assertEquals(19, db.getVersion());
		// The notification row now lives in the renamed table, and none of the five old names
		// queried is left in sqlite_master.
		assertEquals(1, db.rawQuery("SELECT * FROM notification", null).getCount());
		assertEquals(0, db.rawQuery("SELECT * FROM sqlite_master WHERE name IN (?, ?, ?, ?, ?)",
				new String[] { "books", "annots", "bookmarks", "user", "prefs" }).getCount());
	}

	@Test
	public void rowsSavedForOneEmailDoNotShowForAnother() throws Exception {
		signIn("a@example.com");
		Annotation a = new Annotation();
		a.abn = "abc1";
		a.email = EmailPrefs.getEmail();
		a.annotText = a.selectionText = "متن";
		AnnotationDao.addHighlight(a);
		AnnotationDao.addNote(a);
		Bookmark mark = new Bookmark();
		mark.bookAbn = "abc1";
		mark.userEmail = EmailPrefs.getEmail();
		mark.page = 1;
		mark.content = "نشانه";
		BookmarkDao.saveBookmark(mark);
		// Under the second e-mail, none of the first e-mail's highlight, note or bookmark shows.
		signIn("b@example.com");
		assertEquals(0, AnnotationDao.getHighlights("abc1").size());
		assertEquals(0, AnnotationDao.getNotes("abc1").size());
		assertEquals(0, BookmarkDao.getActiveBookmarks("abc1").size());
		// A bookmark on the same book and page, saved and then deleted under the second e-mail,
		// must leave the first e-mail's bookmark active.
		mark.userEmail = EmailPrefs.getEmail();
		BookmarkDao.saveBookmark(mark);
		BookmarkDao.deleteBookmark(mark);
		assertEquals(0, BookmarkDao.getActiveBookmarks("abc1").size());
		signIn("a@example.com");
		assertEquals(1, AnnotationDao.getHighlights("abc1").size());
		assertEquals(1, AnnotationDao.getNotes("abc1").size());
		assertEquals(1, BookmarkDao.getActiveBookmarks("abc1").size());
		// The book is imported under the first e-mail; importing the same file again under the
		// second e-mail must give a row owned by the second.
		Book book = TestBooks.importBook(TestBooks.sample(), true);
		signIn("b@example.com");
		BookDao.importBook(book.bookPath);
		assertEquals("b@example.com", BookDao.getBook(book.title, EmailPrefs.getEmail()).userEmail);
	}

	@Test
	public void crashHandlerPassesExceptionToTheHandlerInstalledBeforeIt() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> caught = new ArrayList<Throwable>();
		// The recording handler is installed first, so onCreate finds it as the handler already in
		// place.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> caught.add(e));
		try {
			((PlayerApp) RuntimeEnvironment.getApplication()).onCreate();
			RuntimeException crash = new RuntimeException("boom");
			// The handler now in place must pass the same exception object to the recording
			// handler exactly once.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(1, caught.size());
			assertSame(crash, caught.get(0));
		} finally {
			// Restores the handler from before the test, so later tests do not inherit either
			// handler.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
