package ir.evriren;

import android.os.Looper;

import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.util.EmailPrefs;
import ir.evriren.bookfile.BookFile;
import ir.evriren.bookfile.BookWriter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test fixture: a sample book, its import as the app does it, the main looper run until
 * background work is done, and the app's static state cleared between tests (Robolectric keeps
 * loaded classes, and so their statics, from one test to the next).
 */
public final class TestBooks {

	/**
	 * Each entry is "class#field", relative to ir.evriren. Every field must be static because
	 * reset sets it with a null receiver. A renamed field makes reset throw NoSuchFieldException.
	 */
	private static final String[] STATICS = {
			"anAppBook.database.BaseDao#databaseHelper", "anAppBook.database.BaseDao#database",
			"anAppBook.database.BookDao#cachedBook", "anAppBook.main.AppSettings#instance",
			"anAppBook.main.PlayerApp#waitDialog", "anAppBook.main.PlayerApp#cachedResources",
			"anAppBook.activity.HomeActivity#currentBook", "anAppBook.activity.HomeActivity#bookCache",
			"anAppBook.activity.ReadActivity#currentBook", "anAppBook.activity.SearchActivity#results",
			"anAppBook.activity.LocalBookDetailActivity#book",
			"anAppBook.activity.LocalBookDetailActivity#reader"};

	/** A three-page book with headings, sentences, a footnote, an image, a TOC and audio. */
	public static BookWriter sample() {
		BookWriter book = new BookWriter().title("کتاب آزمون").bookId(0x7E570001).itemMillis(400)
				.authors("نویسنده‌ی آزمون").narrators("گوینده‌ی آزمون").translators("مترجم آزمون");
		book.page().heading("آغاز").sentences("جمله‌ی نخست این صفحه است.", "جمله‌ی دوم بلندتر است.")
				.footnote(" ۱", "متن پانوشت").sentences("جمله‌ی سوم صفحه.");
		book.page().heading("میانه").sentences("جمله‌ای در صفحه‌ی دوم.")
				.image(BookWriter.png(64, 40, 0xC8A165), "تصویر نمونه");
		book.page().heading("پایان").sentences("جمله‌ی صفحه‌ی سوم.", "واپسین جمله.");
		return book.toc("آغاز", 1, 0).toc("میانه", 2, 1).toc("پایان", 2, 2);
	}

	/** Writes the book (with its .key file when asked) into the app folder and imports it. */
	public static Book importBook(BookWriter writer, boolean withKey) throws Exception {
		// nanoTime keeps file names apart within a run, so each import writes a new file.
		File file = new File(PlayerApp.getAppDir(), "test" + System.nanoTime() + ".ava");
		writer.write(file, withKey);
		BookDao.importBook(file.getPath());
		// The id is read back from the written file, so the lookup matches what the import stored.
		return BookDao.loadBook(new BookFile(file.getPath(), null).bookId, EmailPrefs.getEmail(), true);
	}

	/** Runs the main looper, giving background tasks the given time to finish. */
	public static void settle(int millis) throws InterruptedException {
		// Idles and sleeps in 50 ms steps, so background threads get real time while posted work
		// runs. settle(300) makes 7 steps (about 350 ms). settle(0) still makes one step, plus the
		// final idle.
		for (int waited = 0; waited <= millis; waited += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds (at most 20 s). */
	public static void await(Callable<Boolean> done) throws Exception {
		// Returns without failing when the limit is reached, so callers assert the state
		// themselves (as awaitLoaderGone does).
		for (int i = 0; i < 400 && !done.call(); i++) {
			settle(0);
			Thread.sleep(50);
		}
	}

	/** Clears the app's statics that outlive a test. */
	public static void reset() throws Exception {
		for (String name : STATICS) {
			String[] parts = name.split("#");
			Field field = Class.forName("ir.evriren." + parts[0]).getDeclaredField(parts[1]);
			// The fields are private. A static final field would make set throw
			// IllegalAccessException.
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
