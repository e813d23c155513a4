/*
 * Exercises the book detail screen end to end under Robolectric. A bare activity opens the screen
 * through Book.openDetail, and each test then drives the screen's tabs, lists and buttons. Any
 * intent the screen starts is replayed into a real ReadActivity so the test can read its page
 * label. The helpers open, reader, readerPage, swipe and longPress are static, so other tests in
 * the package can use them. TestBooks.settle lets queued work run between steps, and the shadow's
 * started-activity queue is read in the same order as the clicks.
 */
package ir.evriren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.evriren.anAppBook.activity.LocalBookDetailActivity;
import ir.evriren.anAppBook.activity.ReadActivity;
import ir.evriren.anAppBook.database.Annotation;
import ir.evriren.anAppBook.database.AnnotationDao;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.Bookmark;
import ir.evriren.anAppBook.database.BookmarkDao;
import ir.evriren.anAppBook.util.EmailPrefs;
import ir.evriren.doayeArafe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The book detail screen (LocalBookDetailActivity) and its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

	@Before
	public void setUp() throws Exception { TestBooks.reset(); }

	/** Opens the detail screen as the app does, through Book.openDetail. */
	static Activity open(Book book, int tab) throws Exception {
		// A bare activity acts as the launcher, so the intent that openDetail builds can be taken
		// from its shadow and replayed.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		book.openDetail(from, tab);
		Activity a = Robolectric.buildActivity(LocalBookDetailActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		// Gives the new screen's queued work time to run before the caller looks at it.
		TestBooks.settle(100);
		return a;
	}

	/** Starts the reader the activity asked for and waits until it shows its page. */
	static ActivityController<ReadActivity> reader(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
		// Waits up to 60 rounds of 50 ms for the page label to fill in, because it stays empty
		// until the page is shown; a label still empty after that is left for the caller's
		// assertion.
		for (int i = 0; i < 60 && text(reader.get(), R.id.tvPageIndexer).isEmpty(); i++)
			TestBooks.settle(50);
		return reader;
	}

	/** Imports the sample book with its key and opens it in the reader through Book.openReader. */
	static ActivityController<ReadActivity> sampleReader() throws Exception {
		// The helper resets the test data itself, so a test can call it without setting up first.
		TestBooks.reset();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		TestBooks.importBook(TestBooks.sample(), true).openReader(from);
		return reader(from);
	}

	/** The page label ("2 / 3") of the reader the activity asked for, which is then closed. */
	public static String readerPage(Activity from) throws Exception {
		ActivityController<ReadActivity> reader = reader(from);
		String page = text(reader.get(), R.id.tvPageIndexer);
		// The reader is taken through its lifecycle to destroy, so the next reader started in the
		// same test runs alone.
		reader.pause().stop().destroy();
		return page;
	}

	static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

	static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

	static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The moves go at y = 100 in five equal steps, 10 ms apart. For example, a swipe from 20
		// to 480 moves through x = 112, 204, 296, 388 and 480.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 100, 0));
	}

	/** A real long press on the list's first row: down, the long-press timeout, up. */
	static void longPress(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The down event at (5, 5) lands on the first row. Idling the looper for one second passes
		// the long-press timeout, so the list's long click fires before the up event.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void opensOnTabIconsAndSwipeSelectAndReadButtonOpensReader() throws Exception {
		// Opening the screen on tab 2 must select the bookmark icon and show the bookmark title.
		Activity a = open(TestBooks.importBook(TestBooks.sample(), true), 2);
		assertTrue(a.findViewById(R.id.btnBookmark).isSelected());
		assertEquals(a.getString(R.string.bookmark), text(a, R.id.tvPageTitle));
		int[] icons = { R.id.btnNote, R.id.btnHighLight, R.id.btnBookmark, R.id.btnToc, R.id.btnBookInfo };
		int[] titles = { R.string.notes, R.string.highlights, R.string.bookmark, R.string.toc, R.string.details };
		ViewPager pager = (ViewPager) a.findViewById(R.id.vpShopBookPager);
		assertEquals(2, pager.getCurrentItem());
		// A click on icons[i] must move the pager to tab i, select that icon alone and show
		// titles[i].
		for (int i = 0; i < icons.length; i++) {
			a.findViewById(icons[i]).performClick();
			TestBooks.settle(0);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(a.getString(titles[i]), text(a, R.id.tvPageTitle));
			for (int j = 0; j < icons.length; j++)
				assertEquals(i == j, a.findViewById(icons[j]).isSelected());
		}
		// After the loop the pager is on tab 4; a left-to-right swipe moves it back one page, to
		// the table of contents on tab 3.
		swipe(pager, 20, pager.getWidth() - 20);
		TestBooks.settle(300);
		assertTrue(a.findViewById(R.id.btnToc).isSelected());
		assertEquals(a.getString(R.string.toc), text(a, R.id.tvPageTitle));
		assertEquals(a.getString(R.string.read_book), text(a, R.id.btnRead));
		a.findViewById(R.id.btnRead).performClick();
		// With no entry chosen, the read button opens the reader on the first of the sample's
		// three pages.
		assertEquals("1 / 3", readerPage(a));
	}

	@Test
	public void withoutKeyOrCoverReadSaysActivateOpensNothingAndDefaultCoverAndBookIconShow() throws Exception {
		// The book is imported with a book id of its own, no cover, and without its key (false).
		Activity a = open(TestBooks.importBook(TestBooks.sample().bookId(0x7E570003).cover(null), false), 4);
		// getCreatedFromResId tells which drawable resource an image came from, so the default
		// cover and the book-type icon are checked by resource id.
		assertEquals(R.drawable.cover, shadowOf(((ImageView) a.findViewById(R.id.imgBookCover)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.content_type_book,
				shadowOf(((ImageView) a.findViewById(R.id.imgContentType)).getDrawable()).getCreatedFromResId());
		assertEquals(a.getString(R.string.activate), text(a, R.id.btnRead));
		a.findViewById(R.id.btnRead).performClick();
		// Without a key the button reads "activate" and starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void detailsTabShowsCoverTypeTitleAuthorMetaAndPath() throws Exception {
		// Content type 1 selects the magazine icon below.
		Activity a = open(TestBooks.importBook(TestBooks.sample().contentType(1).studios("استودیو یک", "استودیو دو")
				.productionManager("مدیر آزمون"), true), 4);
		// The cover shown is the imported 24-pixel-wide bitmap, not the default drawable.
		assertEquals(24, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgBookCover)).getDrawable()).getBitmap().getWidth());
		assertEquals(R.drawable.content_type_magazine,
				shadowOf(((ImageView) a.findViewById(R.id.imgContentType)).getDrawable()).getCreatedFromResId());
		assertEquals("کتاب آزمون", text(a, R.id.tvBookName));
		assertEquals("نویسنده‌ی آزمون", text(a, R.id.tvAuthor).trim());
		// The meta text is split at line breaks together with any spaces before them. Each line
		// carries its label followed by " :" and the value, the two studios are joined by an
		// Arabic comma, and the publisher line repeats the author.
		String[] meta = text(a, R.id.tvMeta).split(" *\n");
		assertArrayEquals(new String[] { a.getString(R.string.narrators) + " :گوینده‌ی آزمون",
				a.getString(R.string.translator) + " :مترجم آزمون", a.getString(R.string.production_manager) + " :مدیر آزمون",
				a.getString(R.string.studios) + " :استودیو یک \u060cاستودیو دو", a.getString(R.string.publisher) + " :نویسنده‌ی آزمون" }, meta);
		assertEquals("نویسنده‌ی آزمون", text(a, R.id.tvPath));
	}

	@Test
	public void tocTabListsRecordsByTierAndOpensReaderOnlyWithKey() throws Exception {
		Activity a = open(TestBooks.importBook(TestBooks.sample(), true), 3);
		ListView list = (ListView) a.findViewById(R.id.lstToc);
		// There are three entries, one row each. The first row has no right padding, and the other
		// two are indented by 50 as a lower tier.
		assertEquals(3, list.getChildCount());
		String[] headings = { "آغاز", "میانه", "پایان" };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(headings[i], text(row, R.id.tvTocHeading));
			assertEquals(String.valueOf(i + 1), text(row, R.id.tvPageNumber));
			assertEquals(i == 0 ? 0 : 50, row.findViewById(R.id.tvTocHeading).getPaddingRight());
		}
		// Clicking the second entry opens the reader on page 2 of 3.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("2 / 3", readerPage(a));

		// The second part imports a book without its key: the same click starts nothing and shows
		// the not-activated toast instead.
		TestBooks.reset();
		a = open(TestBooks.importBook(TestBooks.sample().bookId(0x7E570002), false), 3);
		list = (ListView) a.findViewById(R.id.lstToc);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.msg_not_activated), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a row for the book under the current e-mail, on sentence 1. The stored page is
	 * zero-based, and the lists show it plus one.
	 */
	static Annotation annotation(Book book, int page, String text) {
		Annotation n = new Annotation();
		n.abn = book.title;
		n.email = EmailPrefs.getEmail();
		n.page = page;
		n.sentence = 1;
		n.annotText = n.selectionText = text;
		return n;
	}

	@Test
	public void notesHighlightsBookmarksTabsListOpenAndDeleteOrViewFromPopup() throws Exception {
		Book book = TestBooks.importBook(TestBooks.sample(), true);
		AnnotationDao.addNote(annotation(book, 0, "یادداشت من"));
		AnnotationDao.addHighlight(annotation(book, 2, "برجسته‌ی من"));
		Bookmark mark = new Bookmark();
		mark.bookAbn = book.title;
		mark.userEmail = EmailPrefs.getEmail();
		mark.page = 1;
		mark.content = "نشانه‌ی من";
		BookmarkDao.saveBookmark(mark);
		// This note belongs to another book id, so it must not appear in this book's notes list.
		Annotation other = annotation(book, 1, "کتاب دیگر");
		other.abn = "0badb00c";
		AnnotationDao.addNote(other);
		int[] lists = { R.id.lstNotes, R.id.lstHighlights, R.id.lstBookmarks };
		int[] pageViews = { R.id.tvPage, R.id.tvPage, R.id.tvTocPage };
		int[] textViews = { R.id.tvText, R.id.tvText, R.id.tvTocHeading };
		String[] texts = { "یادداشت من", "برجسته‌ی من", "نشانه‌ی من" };
		// The pages shown are the stored pages plus one: the note on page 0, the highlight on page
		// 2 and the bookmark on page 1 show as 1, 3 and 2.
		int[] pages = { 1, 3, 2 };
		for (int tab = 0; tab < 3; tab++) {
			// Each tab is opened fresh. Its one row is clicked, then viewed from the long-press
			// popup, then deleted from that popup; the click and the view must each open the
			// reader at the row's page.
			Activity a = open(book, tab);
			ListView list = (ListView) a.findViewById(lists[tab]);
			assertEquals(1, list.getChildCount());
			View row = list.getChildAt(0);
			assertEquals(texts[tab], text(row, textViews[tab]));
			assertEquals(String.valueOf(pages[tab]), text(row, pageViews[tab]));
			list.performItemClick(row, 0, 0);
			assertEquals(pages[tab] + " / 3", readerPage(a));
			longPress(list);
			// The popup is fetched again as the application's latest one after each long press.
			shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvView).performClick();
			assertEquals(pages[tab] + " / 3", readerPage(a));
			longPress(list);
			PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(R.id.btnDelete).performClick();
			TestBooks.settle(0);
			assertFalse(popup.isShowing());
			// Once the row is deleted, the adapter count must be zero; the popup must also close.
			assertEquals(0, list.getAdapter().getCount());
		}
		// Deleting keeps the rows and sets their action to 1. The bookmark is still returned by
		// getBookmarks, and both annotations of this book carry action 1.
		List<Bookmark> marks = BookmarkDao.getBookmarks(book.title);
		assertEquals(1, marks.size());
		assertEquals(1, marks.get(0).action);
		android.database.Cursor c = new ir.evriren.anAppBook.database.DatabaseHelper().getReadableDatabase()
				.rawQuery("SELECT action FROM annotation WHERE abn = ?", new String[] { book.title });
		assertEquals(2, c.getCount());
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			assertEquals(1, c.getInt(0));
		c.close();
	}
}
