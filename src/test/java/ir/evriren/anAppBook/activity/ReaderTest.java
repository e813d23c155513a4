package ir.evriren.anAppBook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.un4seen.bass.BASS;

import ir.evriren.TestBooks;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.database.BookmarkDao;
import ir.evriren.anAppBook.main.Settings2;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.util.HintOverlay;
import ir.evriren.anAppBook.util.EmailPrefs;
import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.bookfile.BookWriter;
import ir.evriren.doayeArafe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The reading screen's jobs on a keyed book: pages, sentences, audio, controls, search, tour. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	ActivityController<ReadActivity> controller;
	ReadActivity reader;

	@Before
	public void setUp() throws Exception {
		TestBooks.reset();
	}

	@After
	public void tearDown() {
		if (controller != null) controller.pause().stop().destroy();
	}

	ReadActivity open(Book book, boolean tour) throws Exception {
		if (!tour) HintOverlay.hasBeenShown(ReadActivity.class.getName());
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

	/** Plays the audio clock on by the given time, letting the position poller run. */
	static void play(long millis) throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		TestBooks.settle(150);
	}

	@Test
	public void opensKeyedBookAtLastReadPage() throws Exception {
		open(1);
		assertEquals("2 / 3", indicator());
		assertTrue(pageText(), pageText().startsWith("میانهجمله ای در صفحه ی دوم."));
	}

	@Test
	public void bookWithoutKeyIsNotOpened() throws Exception {
		open(TestBooks.importBook(TestBooks.sample(), false), false);
		assertEquals(FontHelper.getReshapedString(R.string.msg_not_activated), ShadowToast.getTextOfLatestToast());
		assertNull(reader.pageView);
	}

	@Test
	public void pageButtonsAndSeekBarTurnPages() throws Exception {
		open(1);
		click(reader.nextPageButton);
		assertEquals("3 / 3", indicator());
		assertTrue(pageText().startsWith("پایان"));
		assertFalse(reader.nextPageButton.isEnabled());
		click(reader.prevPageButton);
		assertEquals("2 / 3", indicator());
		SeekBar bar = (SeekBar) reader.findViewById(R.id.sbPageNavigation);
		tap(reader.scrollView, 5, 400);
		touch(bar, MotionEvent.ACTION_DOWN, 1, 5);
		TestBooks.settle(150);
		assertEquals("1 / 3", indicator());
		assertTrue(pageText().startsWith("میانه"));
		touch(bar, MotionEvent.ACTION_UP, 1, 5);
		TestBooks.settle(300);
		assertEquals("1 / 3", indicator());
		assertTrue(pageText().startsWith("آغاز"));
		assertFalse(reader.prevPageButton.isEnabled());
		assertTrue(reader.nextPageButton.isEnabled());
	}

	@Test
	public void sentenceButtonsMoveCurrentItem() throws Exception {
		open(0);
		PageLayout page = layout(reader);
		click(reader.nextSentenceButton);
		assertEquals(1, page.getCurrentIndex());
		click(reader.prevSentenceButton);
		assertEquals(0, page.getCurrentIndex());
		assertFalse(reader.prevSentenceButton.isEnabled());
		for (int i = 0; i < 4; i++) click(reader.nextSentenceButton);
		assertEquals("2 / 3", indicator());
		assertEquals(0, layout(reader).getCurrentIndex());
	}

	@Test
	public void audioButtonsAndClock() throws Exception {
		open(0);
		assertEquals(R.drawable.navigator_pause, icon(reader.playPauseButton));
		PageLayout page = layout(reader);
		play(900);
		assertEquals(2, page.getCurrentIndex());
		click(reader.playPauseButton);
		assertEquals(R.drawable.navigator_play, icon(reader.playPauseButton));
		play(900);
		assertEquals(2, page.getCurrentIndex());
		click(reader.playPauseButton);
		assertEquals(R.drawable.navigator_pause, icon(reader.playPauseButton));
		click(reader.audioButton);
		assertEquals(R.drawable.navigator_audio_off, icon(reader.audioButton));
		assertEquals(0f, BASS.BASS_GetVolume(), 0);
		click(reader.audioButton);
		assertEquals(R.drawable.navigator_audio_on, icon(reader.audioButton));
		assertEquals(1f, BASS.BASS_GetVolume(), 0);
	}

	/** A one-page book longer than the screen. */
	void openLongPage() throws Exception {
		BookWriter writer = new BookWriter().title("بلند").bookId(0x7E570002).itemMillis(400);
		BookWriter.Page page = writer.page();
		for (int i = 0; i < 20; i++) page.heading("بخش " + i).sentences("جمله‌ی شماره‌ی " + i);
		open(TestBooks.importBook(writer, true), false);
	}

	@Test
	public void syncButtonScrollsToCurrentSentence() throws Exception {
		openLongPage();
		play(400 * 30);
		assertEquals(30, layout(reader).getCurrentIndex());
		assertNotEquals((int) reader.pageView.getOffset(), reader.scrollView.getScrollY());
		click(reader.syncButton);
		assertEquals(R.drawable.navigator_audio_async, icon(reader.syncButton));
		assertEquals((int) reader.pageView.getOffset(), reader.scrollView.getScrollY());
		click(reader.syncButton);
		assertEquals(R.drawable.navigator_audio_sync, icon(reader.syncButton));
	}

	@Test
	public void tapShowsControlsThatHideWhenIdle() throws Exception {
		open(0);
		tap(reader.scrollView, 5, 400);
		assertEquals(View.VISIBLE, reader.navigatorPanel.getVisibility());
		assertEquals(View.VISIBLE, reader.seekBarPanel.getVisibility());
		assertEquals(View.VISIBLE, reader.actionBarLayout.getVisibility());
		TestBooks.settle(7000);
		assertEquals(View.GONE, reader.navigatorPanel.getVisibility());
		assertEquals(View.GONE, reader.seekBarPanel.getVisibility());
		assertEquals(View.GONE, reader.actionBarLayout.getVisibility());
	}

	@Test
	public void bookmarkButtonTogglesBookmark() throws Exception {
		Book book = TestBooks.importBook(TestBooks.sample(), true);
		open(book, false);
		click(reader.bookmarkButton);
		assertEquals(R.drawable.bookmark_light, icon(reader.bookmarkButton));
		assertEquals(1, BookmarkDao.getActiveBookmarks(book.title).size());
		click(reader.bookmarkButton);
		assertEquals(R.drawable.bookmark, icon(reader.bookmarkButton));
		assertEquals(0, BookmarkDao.getActiveBookmarks(book.title).size());
	}

	List highlights() throws Exception {
		Field f = reader.pageView.getClass().getDeclaredField("highlights");
		f.setAccessible(true);
		return (List) f.get(reader.pageView);
	}

	@Test
	public void searchFindsAndStepsThroughMatches() throws Exception {
		open(0);
		click(reader.showSearchButton);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.lytSearchBar).getVisibility());
		EditText query = (EditText) reader.findViewById(R.id.edtSearch);
		query.setText("ج");
		click(reader.findViewById(R.id.btnSearch));
		assertEquals(View.GONE, reader.findViewById(R.id.lytNavigationSearchBar).getVisibility());
		query.setText("جمله");
		click(reader.findViewById(R.id.btnSearch));
		TestBooks.settle(300);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.lytNavigationSearchBar).getVisibility());
		assertEquals(3, highlights().size());
		PageLayout page = layout(reader);
		assertEquals(1, page.getCurrentIndex());
		click(reader.findViewById(R.id.btnNextResult));
		assertEquals(2, page.getCurrentIndex());
		click(reader.findViewById(R.id.btnPrevResult));
		assertEquals("1 / 3", indicator());
		assertEquals(1, page.getCurrentIndex());
		reader.onBackPressed();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.lytSearchBar).getVisibility());
		assertEquals(View.GONE, reader.findViewById(R.id.lytNavigationSearchBar).getVisibility());
	}

	@Test
	public void pinchSetsFontSize() throws Exception {
		openLongPage();
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		ids[0].id = 0;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 0x100, 2, 2, 2, 2, MotionEvent.ACTION_POINTER_UP | 0x100};
		for (int i = 0; i < actions.length; i++) {
			int step = Math.min(i, 5) - 1;
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			at[0].x = at[1].x = 150;
			at[0].y = 100 - 20 * Math.max(step, 0);
			at[1].y = 300 + 20 * Math.max(step, 0);
			reader.scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, actions[i], i == 0 ? 1 : 2, ids, at,
					0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
		}
		assertEquals(30, Settings2.getInstance().getFontSize());
		int[] icons = {R.id.imgFont1, R.id.imgFont2, R.id.imgFont3, R.id.imgFont4, R.id.imgFont5};
		for (int i = 0; i < 5; i++)
			assertEquals(i == 4, icon((ImageView) reader.findViewById(icons[i])) == R.drawable.font_family_light);
	}

	List<String> runTour() throws Exception {
		List<String> hints = new ArrayList<String>();
		click(reader.guideButton);
		while (reader.hintOverlay.isShowing() && hints.size() < 30) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			ViewGroup hint = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			hints.add(String.valueOf(((TextView) hint.getChildAt(0)).getText()));
			click(hint);
		}
		assertFalse(reader.guideActive);
		return hints;
	}

	@Test
	public void guideRunsTheTourThatFitsTheBook() throws Exception {
		open(0);
		List<String> hints = runTour();
		assertEquals(14, hints.size());
		assertTrue(hints.contains("پخش صدا"));
	}

	@Test
	public void guideWithoutAudioRunsShortTour() throws Exception {
		open(TestBooks.importBook(TestBooks.sample().audio(null), true), false);
		List<String> hints = runTour();
		assertEquals(9, hints.size());
		assertFalse(hints.contains("پخش صدا"));
	}

	@Test
	public void infoAndSettingsOpenTheirScreens() throws Exception {
		Book book = TestBooks.importBook(TestBooks.sample(), true);
		open(book, false);
		click(reader.infoButton);
		Intent detail = shadowOf(reader).getNextStartedActivity();
		assertEquals(LocalBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		LocalBookDetailActivity screen = Robolectric.buildActivity(LocalBookDetailActivity.class, detail).setup().get();
		TestBooks.settle(300);
		assertEquals(screen.getString(R.string.details), ((TextView) screen.findViewById(R.id.tvPageTitle)).getText().toString());
		click(reader.configButton);
		assertEquals(PreferencesActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backSavesPositionAndCloses() throws Exception {
		open(1);
		click(reader.nextSentenceButton);
		reader.onBackPressed();
		assertTrue(reader.isFinishing());
		Book saved = BookDao.loadBook(BookWriterIds.SAMPLE, EmailPrefs.getEmail(), true);
		assertEquals(1, saved.lastReadPage);
		assertEquals(1, saved.lastReadSentence);
	}

	@Test
	public void homeKeyClosesUnlessContinueReading() throws Exception {
		open(1);
		Settings2.getInstance().setContinueReading(true);
		assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(reader.isFinishing());
		Settings2.getInstance().setContinueReading(false);
		click(reader.nextPageButton);
		reader.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		assertTrue(reader.isFinishing());
		assertEquals(2, BookDao.loadBook(BookWriterIds.SAMPLE, EmailPrefs.getEmail(), true).lastReadPage);
	}

	static final class BookWriterIds {
		static final String SAMPLE = "7e570001";
	}
}
