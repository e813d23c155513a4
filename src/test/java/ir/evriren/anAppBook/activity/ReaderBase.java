/*
 * Starts ReadActivity through Robolectric on a chosen book and keeps the controller, the activity
 * and the book in fields that subclasses' tests read. setUp resets TestBooks before each test, and
 * tearDown takes the controller through pause, stop and destroy. open must run before any helper
 * that reads reader. The other helpers read the drawn page and the page indicator, or feed clicks,
 * touches, keys and clock time to the screen and then let the main looper run.
 */
package ir.evriren.anAppBook.activity;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.evriren.TestBooks;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.util.HintOverlay;
import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.doayeArafe.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reading screen started as the app starts it, with helpers to drive its views. */
public abstract class ReaderBase {
	ActivityController<ReadActivity> controller;
	ReadActivity reader;
	Book book;

	@Before
	public void setUp() throws Exception {
		TestBooks.reset();
	}

	@After
	public void tearDown() {
		// Null when the test never opened a screen; when a test opens a second screen, only the
		// last controller is kept here.
		if (controller != null) controller.pause().stop().destroy();
		// A hide task still counting down would post its fade into the next test and move its clock.
		if (reader != null) reader.navigatorVisible = false;
	}

	ReadActivity open(Book book, boolean tour) throws Exception {
		this.book = book;
		// With tour false, the hint overlay's check for this activity runs before the screen is
		// built; the tour test passes true and expects the overlay on open.
		if (!tour) HintOverlay.hasBeenShown(ReadActivity.class.getName());
		// Set before building, so the book is in place when setup() runs the creation callbacks.
		ReadActivity.setBook(book);
		controller = Robolectric.buildActivity(ReadActivity.class).setup();
		reader = controller.get();
		TestBooks.settle(300);
		return reader;
	}

	ReadActivity open(int page) throws Exception {
		Book book = TestBooks.importBook(TestBooks.sample(), true);
		book.lastReadPage = page;
		return open(book, false);
	}

	static PageLayout layout(ReadActivity reader) throws Exception {
		// getDeclaredField looks only at fields declared in the runtime class itself, not in its
		// superclasses.
		Field f = reader.pageView.getClass().getDeclaredField("pageView");
		f.setAccessible(true);
		return (PageLayout) f.get(reader.pageView);
	}

	String pageText() throws Exception {
		PageLayout page = layout(reader);
		return page.getTextRange(0, page.getVisibleChars().size() - 1);
	}

	String indicator() {
		return ((TextView) reader.findViewById(R.id.tvPageIndexer)).getText().toString();
	}

	static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void click(View view) throws Exception {
		// performClick returns true only when a click listener ran, so a view without one fails
		// here.
		assertTrue(view.performClick());
		TestBooks.settle(150);
	}

	static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Down then up, since Activity's default handling acts on Back only at key up.
	 */
	static void key(ReadActivity reader, int code) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Plays the audio clock on by the given time, letting the position poller run. */
	static void play(long millis) throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		TestBooks.settle(300);
	}

}
