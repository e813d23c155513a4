/*
 * Drives the home activity under Robolectric on a 360x720 dp screen, checking the import of the
 * bundled books, the book info panel, the first-run tour, the tiles and the options menu. Each
 * test starts from cleared app statics and usually opens the screen through start, which blocks
 * until the background import has filled in the title. The helpers then read what the activity
 * leaves in Robolectric's shadows: the latest and all shown dialogs, and the next started
 * activity. Tests that need a book of their own write it into the app folder before the screen
 * starts, so that the import picks it up.
 */
package ir.evriren;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.evriren.anAppBook.activity.AboutUsActivity;
import ir.evriren.anAppBook.activity.HomeActivity;
import ir.evriren.anAppBook.activity.LocalBookDetailActivity;
import ir.evriren.anAppBook.activity.ReadActivity;
import ir.evriren.anAppBook.activity.dialog.ProcessDialog;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.bookfile.BookWriter;
import ir.evriren.doayeArafe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: import of the bundled books, book info, first-run tour, tiles and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class HomeScreenTest {
	@Before
	public void setUp() throws Exception {
		// Robolectric keeps classes loaded between tests, so cached database handles, settings and
		// book objects are cleared here; without this a test would see the previous test's book.
		TestBooks.reset();
	}

	/** Starts the home screen and waits until the import has filled in the book info. */
	private static HomeActivity start() throws Exception {
		// setup() runs create, start and resume, but the import runs in the background, so the
		// title is still empty when this returns.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// await stops after its last round without failing, so a stalled import shows up in the
		// caller's asserts rather than here.
		TestBooks.await(() -> text(home, R.id.tvBookTitle).length() > 0);
		return home;
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static Bitmap cover(HomeActivity home) {
		// The cast expects the cover view to hold a BitmapDrawable; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.imgBook)).getDrawable()).getBitmap();
	}

	/** Writes the test's own sample book with its key under a bundled book's name into the app folder. */
	private static void ownBook(String name) throws Exception {
		// Passing true writes the book's key file with it, and the name replaces the bundled file
		// of that name in the app folder.
		TestBooks.sample().write(new File(PlayerApp.getAppDir(), name + ".ava"), true);
	}

	/** The tour hint showing now, or null. */
	private static ViewGroup hint() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns the root of the hint layout (the first child of the dialog's content frame);
		// tests read that root's first child as the hint text.
		return dialog.isShowing() ? (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) : null;
	}

	/** Presses the tile, lets go inside it or drags out and lets go there; returns the screen started. */
	private static Intent tap(HomeActivity home, int tileId, boolean inside) {
		View tile = home.findViewById(tileId);
		int[] at = new int[2];
		tile.getLocationOnScreen(at);
		// Centre of the tile in screen coordinates.
		float x = at[0] + tile.getWidth() / 2f, y = at[1] + tile.getHeight() / 2f;
		// When lifting outside, the finger moves to three tile heights below the tile's top; with
		// a top of 100 and a height of 50 it lifts at 250, well below the tile's bottom edge at
		// 150.
		float upY = inside ? y : at[1] + 3 * tile.getHeight();
		long now = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, upY, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, upY, 0));
		// Runs the clicks and activity starts that the touch posted, so the started intent can be
		// read below.
		shadowOf(Looper.getMainLooper()).idle();
		// After release the tile must not keep its pressed look, whether the finger lifted inside
		// or outside.
		assertFalse(tile.isSelected());
		// Each call takes the intent off the shadow, so every tap sees only what it started; null
		// means nothing was started.
		return shadowOf(home).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		// Expects an intent with an explicit component; passing null throws, so use it only where
		// a start is expected.
		return intent.getComponent().getClassName();
	}

	@Test
	public void importsBundledBooksAndShowsBookInfo() throws Exception {
		HomeActivity home = start();
		// Both bundled books must be in the database once the import is done.
		assertTrue(BookDao.hasBook("0a7afe01", "") && BookDao.hasBook("0a7afe02", ""));
		ProcessDialog progress = null;
		// Only the latest dialog may still be showing; every earlier one, the progress dialog
		// included, must be closed. The loop keeps the last ProcessDialog it finds.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(dialog == ShadowDialog.getLatestDialog() || !dialog.isShowing());
			if (dialog instanceof ProcessDialog) progress = (ProcessDialog) dialog;
		}
		// The progress text must end at two books done out of two.
		assertEquals("2/2", ((TextView) progress.findViewById(R.id.tvProcess)).getText().toString());
		assertEquals("دعای عرفه", text(home, R.id.tvHeaderTitle));
		assertEquals("دعای عرفه", text(home, R.id.tvBookTitle));
		assertEquals("نویسنده: امام حسین (ع)", text(home, R.id.tvBookAuthor));
		assertEquals("راویان: گوینده‌ی نمونه", text(home, R.id.tvNarrators).trim());
		assertEquals("مدت صوت: 1 ساعت و 35 دقیقه", text(home, R.id.tvTime));
		assertEquals(64, cover(home).getHeight());
	}

	/** A book of the test's own under the bundled name is kept; its empty lines are hidden, its lost cover read again. */
	@Test
	public void ownBookWithoutAuthorsHidesLinesAndLostCoverIsReadFromBook() throws Exception {
		// Writes a book without key, authors or narrators under the main bundled file name,
		// reusing that book's id and carrying a 30x20 cover.
		new BookWriter().title("کتاب خود").bookId(0x0A7AFE01).cover(BookWriter.png(30, 20, 0xFF0000))
				.write(new File(PlayerApp.getAppDir(), "doayeArafe.ava"), false);
		start();
		// The first start stored the cover under the images folder; deleting it and clearing
		// statics makes the second start find the cover missing and read it from the book file
		// again.
		assertTrue(new File(PlayerApp.getImagesDir(), "0a7afe01.png").delete());
		TestBooks.reset();
		final HomeActivity home = start();
		assertEquals(View.GONE, home.findViewById(R.id.tvBookAuthor).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tvNarrators).getVisibility());
		// The cover is read again in the background; a width of 30 and then a height of 20 show it
		// is the book's own image.
		TestBooks.await(() -> cover(home).getWidth() == 30);
		assertEquals(20, cover(home).getHeight());
	}

	@Test
	public void firstStartTourStepsOnTapBackClosesItSecondStartHasNone() throws Exception {
		HomeActivity home = start();
		String[] steps = {"به راهنمای AppBook خوش آمدید. برای ادامه صفحه را لمس کنید.", "مشخصات کتاب",
				"شروع به مطالعه", "مشاهده فهرست و عملیات کتاب", "مطالبی ارزشمند درباره کتاب و کتاب خوانی",
				"توضیحاتی پیرامون پروژه Lumora و هدف ما"};
		for (int i = 0; i < steps.length; i++) {
			// The first hint shows without a click; each click on the hint moves on to the next
			// text.
			if (i > 0) hint().performClick();
			assertEquals(steps[i], ((TextView) hint().getChildAt(0)).getText().toString());
		}
		// Back on the tour dialog closes the tour but leaves the activity running; only a second
		// Back finishes it.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertNull(hint());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		// Statics are not cleared here, and a new home screen after a finished tour must show no
		// hint.
		start();
		assertNull(hint());
	}

	@Test
	public void tilesOpenTheirScreensOnlyWhenReleasedInside() throws Exception {
		// Writes the sample book with its key under the main bundled name, so the header shows the
		// sample's title and author.
		ownBook("doayeArafe");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = controller.get();
		TestBooks.await(() -> text(home, R.id.tvBookTitle).length() > 0);
		assertEquals("کتاب آزمون", text(home, R.id.tvHeaderTitle));
		assertEquals("کتاب آزمون", text(home, R.id.tvBookTitle));
		assertEquals("نویسنده: نویسنده‌ی آزمون", text(home, R.id.tvBookAuthor));
		// Closes the tour dialog so that touches reach the tiles.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertEquals(ReadActivity.class.getName(), screen(tap(home, R.id.lytReadWrapper, true)));
		// With only the main book replaced, the about-book tile starts no screen.
		assertNull(tap(home, R.id.lytAboutBookWrapper, true));
		Intent toc = tap(home, R.id.lytTOCWrapper, true);
		// Feeds the TOC tile's intent into a real detail screen, which must open with its TOC tab
		// selected.
		LocalBookDetailActivity detail = Robolectric.buildActivity(LocalBookDetailActivity.class, toc).setup().get();
		assertTrue(detail.findViewById(R.id.btnToc).isSelected());
		assertEquals(AboutUsActivity.class.getName(), screen(tap(home, R.id.lytAboutUsWrapper, true)));
		// Dragging out of a tile before release starts nothing.
		assertNull(tap(home, R.id.lytAboutUsWrapper, false));
		assertNull(tap(home, R.id.lytReadWrapper, false));
		controller.pause().stop().restart().start().resume(); // back from those screens: no wait dialog
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Turned while the import runs, the screen made again shows its own wait dialog, closed when the import ends. */
	@Test
	public void screenMadeAgainDuringImportShowsItsOwnWaitDialog() throws Exception {
		List<Runnable> imports = new ArrayList<Runnable>();
		// Sends every AsyncTask into the list instead of running it, so the import stays pending
		// until the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(imports::add);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		ProgressDialog first = waitDialog();
		// Recreating the activity, as on a rotation, must close the first wait dialog and show a
		// new one while the same import is still pending.
		controller.recreate();
		ProgressDialog second = waitDialog();
		assertFalse(first.isShowing());
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		// Runs the held imports on the test thread; await then lets their results reach the new
		// activity on the main looper.
		for (Runnable task : imports) task.run();
		final HomeActivity home = controller.get();
		TestBooks.await(() -> text(home, R.id.tvBookTitle).length() > 0);
		assertFalse(second.isShowing());
	}

	private static ProgressDialog waitDialog() {
		// Returns the last ProgressDialog ever shown, or null if none was.
		ProgressDialog wait = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog) wait = (ProgressDialog) dialog;
		return wait;
	}

	/** Without its key the main book does not open; the about book opens with its own key. */
	@Test
	public void readNeedsTheKeyAboutBookOpensWithItsOwn() throws Exception {
		// Only the about book gets the key file; the main bundled book keeps its own file.
		ownBook("about");
		HomeActivity home = start();
		// Without its key the main book's read tile starts nothing.
		assertNull(tap(home, R.id.lytReadWrapper, true));
		assertEquals(ReadActivity.class.getName(), screen(tap(home, R.id.lytAboutBookWrapper, true)));
	}

	@Test
	public void menuSendsTheAppPackage() throws Exception {
		HomeActivity home = start();
		Menu menu = new RoboMenu(home);
		// The activity fills the menu from its own options menu code.
		home.onCreateOptionsMenu(menu);
		home.onOptionsItemSelected(menu.findItem(R.id.mnuSendApplication));
		Intent sent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		// The send intent must carry exactly one stream: a file Uri to the app's own package file.
		assertEquals(Collections.singletonList(Uri.fromFile(new File(home.getPackageCodePath()))),
				sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}
}
