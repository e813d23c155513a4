/*
 * Each test opens ReadActivity on the sample book or on a BookWriter book made for it, then checks
 * one job of the screen: page and sentence navigation, audio playback and its controls, scrolling
 * sync, hiding controls, bookmarks, search, pinch zoom, the guided tour, other screens, and saving
 * position on leaving. Audio is driven by advancing Robolectric's clock through play(), and the
 * current item follows the item times the book carries. The indicator shows one-based page numbers
 * over the page count, while lastReadPage is zero-based. State is shared through ReaderBase's
 * fields and through singletons such as AppSettings, BookNavigator and the DAOs.
 */
package ir.evriren.anAppBook.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import ir.evriren.DetailScreenTest;
import ir.evriren.TestBooks;
import ir.evriren.anAppBook.database.Book;
import ir.evriren.anAppBook.database.BookDao;
import ir.evriren.anAppBook.database.BookmarkDao;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.util.EmailPrefs;
import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.bookfile.BookWriter;
import ir.evriren.doayeArafe.R;
import ir.evriren.player.BookNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The reading screen's jobs on a keyed book: pages, sentences, audio, controls, search, tour. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends ReaderBase {
	@Test
	public void opensKeyedBookAtLastReadPage() throws Exception {
		Book book = TestBooks.importBook(TestBooks.sample(), true);
		// Zero-based, so the indicator below reads page 2 of 3.
		book.lastReadPage = 1;
		// Becomes the page layout's current item index on open.
		book.lastReadSentence = 1;
		open(book, false);
		assertEquals("2 / 3", indicator());
		assertEquals(1, layout(reader).getCurrentIndex());
		assertTrue(pageText(), pageText().startsWith("میانهجمله ای در صفحه ی دوم."));
	}

	@Test
	public void bookWithoutKeyIsNotOpened() throws Exception {
		// Imported without its key file, so the screen only shows a toast and never builds the
		// page view.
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
		// On the last page the next-page button is disabled.
		assertFalse(reader.nextPageButton.isEnabled());
		click(reader.prevPageButton);
		assertEquals("2 / 3", indicator());
		SeekBar bar = (SeekBar) reader.findViewById(R.id.sbPageNavigation);
		// The tap shows the control panels, so the seek bar can be touched.
		tap(reader.scrollView, 5, 400);
		// While the bar is held at its start, the indicator already reads 1 / 3 but the page text
		// still begins with page 2's heading. The page is loaded only when the finger lifts.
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
		// From item 0, the first three clicks reach items 1 to 3 of page 1, and the fourth passes
		// its end to item 0 of page 2.
		for (int i = 0; i < 4; i++) click(reader.nextSentenceButton);
		assertEquals("2 / 3", indicator());
		assertEquals(0, layout(reader).getCurrentIndex());
	}

	@Test
	public void audioButtonsAndClock() throws Exception {
		open(0);
		// Playback starts on open, so the button shows the pause icon.
		assertEquals(R.drawable.navigator_pause, icon(reader.playPauseButton));
		PageLayout page = layout(reader);
		play(900);
		assertEquals(2, page.getCurrentIndex());
		click(reader.playPauseButton);
		assertEquals(R.drawable.navigator_play, icon(reader.playPauseButton));
		// While paused, the clock moves on but the current item stays at 2.
		play(900);
		assertEquals(2, page.getCurrentIndex());
		click(reader.playPauseButton);
		assertEquals(R.drawable.navigator_pause, icon(reader.playPauseButton));
		play(500);
		assertEquals(3, page.getCurrentIndex());
		// The second 500 ms passes the end of page 1's audio, so the screen turns to page 2.
		play(500);
		TestBooks.settle(300);
		assertEquals("2 / 3", indicator());
		click(reader.audioButton);
		assertEquals(R.drawable.navigator_audio_off, icon(reader.audioButton));
		// Muting sets the BASS output volume to 0, and unmuting sets it back to 1.
		assertEquals(0f, BASS.BASS_GetVolume(), 0);
		click(reader.audioButton);
		assertEquals(R.drawable.navigator_audio_on, icon(reader.audioButton));
		assertEquals(1f, BASS.BASS_GetVolume(), 0);
		// Counts the process's open file descriptors, then does 20 reads; fewer than 10 new
		// descriptors may remain open afterwards.
		int files = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) BookNavigator.getInstance().bookFile.readDecrypted(ByteBuffer.allocate(64), 0, 64);
		assertTrue(new File("/proc/self/fd").list().length < files + 10);
	}

	/** A first book left without closing its screen; the next book plays its own, longer audio. */
	@Test
	public void nextBookPlaysItsOwnAudio() throws Exception {
		open(0);
		// Kept so it can be destroyed at the end, since open() below replaces controller and
		// tearDown handles only the second screen.
		ActivityController<ReadActivity> first = controller;
		key(reader, KeyEvent.KEYCODE_BACK);
		// Items last 4000 ms each: heading 0–4000, first sentence 4000–8000, second 8000–12000. At
		// 9000 ms the current item is therefore 2, but only if this book's own timings drive the
		// clock.
		BookWriter slow = new BookWriter().title("کند").bookId(0x7E570004).itemMillis(4000);
		slow.page().heading("آغاز").sentences("جمله‌ی نخست.", "جمله‌ی دوم.");
		open(TestBooks.importBook(slow, true), false);
		play(9000);
		assertEquals(2, layout(reader).getCurrentIndex());
		first.pause().stop().destroy();
	}

	/** A page without audio timings hides the audio buttons; the timed page after it shows them again. */
	@Test
	public void timedPageAfterUntimedShowsAudioButtons() throws Exception {
		BookWriter writer = new BookWriter().title("بی‌زمان").bookId(0x7E570003).itemMillis(400);
		// The first page holds only a heading, and the second holds a heading and two sentences.
		writer.page().heading("سرآغاز");
		writer.page().heading("آغاز").sentences("جمله‌ی نخست.", "جمله‌ی دوم.");
		open(TestBooks.importBook(writer, true), false);
		assertEquals(View.GONE, reader.syncButton.getVisibility());
		assertEquals(View.GONE, reader.audioButton.getVisibility());
		click(reader.nextPageButton);
		assertEquals("2 / 2", indicator());
		assertEquals(View.VISIBLE, reader.syncButton.getVisibility());
		assertEquals(View.VISIBLE, reader.audioButton.getVisibility());
	}

	@Test
	public void pageThatCannotBeReadKeepsTheOpenPageAndSaysSo() throws Exception {
		open(0);
		// Pausing stops audio from turning pages, so only the click below can try to change the
		// page.
		click(reader.playPauseButton);
		// The book file is gone after opening, so loading the next page fails; the screen shows
		// the format error and keeps page 1.
		assertTrue(new File(book.bookPath).delete());
		click(reader.nextPageButton);
		assertEquals(reader.getString(R.string.err_invalid_file_format), ShadowToast.getTextOfLatestToast());
		assertEquals("1 / 3", indicator());
		assertTrue(pageText().startsWith("آغاز"));
	}

	/** A one-page book longer than the screen. */
	void openLongPage() throws Exception {
		BookWriter writer = new BookWriter().title("بلند").bookId(0x7E570002).itemMillis(400);
		BookWriter.Page page = writer.page();
		// Each heading closes the paragraph, so every sentences call starts a new one. That gives
		// 40 items of 400 ms, 16000 ms in all.
		for (int i = 0; i < 20; i++) page.heading("بخش " + i).sentences("جمله‌ی شماره‌ی " + i);
		open(TestBooks.importBook(writer, true), false);
	}

	@Test
	public void syncButtonScrollsToCurrentSentence() throws Exception {
		openLongPage();
		// 400 × 30 ms ends inside item 30 of the 40.
		play(400 * 30);
		assertEquals(30, layout(reader).getCurrentIndex());
		// With audio far down the long page, the scroll position no longer matches the current
		// item's offset until sync is pressed.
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
		// After 7000 ms without input, all three panels are hidden again.
		TestBooks.settle(7000);
		assertEquals(View.GONE, reader.navigatorPanel.getVisibility());
		assertEquals(View.GONE, reader.seekBarPanel.getVisibility());
		assertEquals(View.GONE, reader.actionBarLayout.getVisibility());
	}

	@Test
	public void bookmarkButtonTogglesBookmark() throws Exception {
		open(0);
		click(reader.bookmarkButton);
		// The light icon marks the page as bookmarked; each click flips the icon and the count
		// between 1 and 0.
		assertEquals(R.drawable.bookmark_light, icon(reader.bookmarkButton));
		assertEquals(1, BookmarkDao.getActiveBookmarks(book.title).size());
		click(reader.bookmarkButton);
		assertEquals(R.drawable.bookmark, icon(reader.bookmarkButton));
		assertEquals(0, BookmarkDao.getActiveBookmarks(book.title).size());
		click(reader.bookmarkButton);
		assertEquals(R.drawable.bookmark_light, icon(reader.bookmarkButton));
		assertEquals(1, BookmarkDao.getActiveBookmarks(book.title).size());
	}

	List searchMatches() throws Exception {
		// The match list is a private field of the page view's runtime class, read by reflection.
		Field f = reader.pageView.getClass().getDeclaredField("searchMatches");
		f.setAccessible(true);
		return (List) f.get(reader.pageView);
	}

	@Test
	public void searchFindsAndStepsThroughMatches() throws Exception {
		open(0);
		click(reader.showSearchButton);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.lytSearchBar).getVisibility());
		EditText query = (EditText) reader.findViewById(R.id.edtSearch);
		// A one-letter query leaves the result navigation hidden.
		query.setText("ج");
		click(reader.findViewById(R.id.btnSearch));
		assertEquals(View.GONE, reader.findViewById(R.id.lytNavigationSearchBar).getVisibility());
		query.setText("جمله");
		click(reader.findViewById(R.id.btnSearch));
		TestBooks.settle(300);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.lytNavigationSearchBar).getVisibility());
		// The query matches three times, and the first match makes item 1 of page 1 current.
		assertEquals(3, searchMatches().size());
		PageLayout page = layout(reader);
		assertEquals(1, page.getCurrentIndex());
		click(reader.findViewById(R.id.btnNextResult));
		assertEquals(2, page.getCurrentIndex());
		click(reader.findViewById(R.id.btnPrevResult));
		assertEquals("1 / 3", indicator());
		assertEquals(1, page.getCurrentIndex());
		// Back with results showing closes the result navigation and keeps the search bar open.
		key(reader, KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.lytSearchBar).getVisibility());
		assertEquals(View.GONE, reader.findViewById(R.id.lytNavigationSearchBar).getVisibility());
	}

	/** Runs the main looper until the loading image is hidden, as a finished search leaves it. */
	private void awaitLoaderGone() throws Exception {
		TestBooks.await(() -> reader.pageLoadingView.getVisibility() == View.GONE);
		// Asserted again, so the test fails here if await returned before the loader was hidden.
		assertEquals(View.GONE, reader.pageLoadingView.getVisibility());
	}

	/** A word in no page: the search ends with nothing found, and next / previous search again. */
	@Test
	public void searchForAbsentWordEndsAndResultButtonsSearchAgain() throws Exception {
		open(0);
		click(reader.playPauseButton); // the page stays while the test waits
		click(reader.showSearchButton);
		((EditText) reader.findViewById(R.id.edtSearch)).setText("ناپیدا");
		click(reader.findViewById(R.id.btnSearch));
		awaitLoaderGone();
		assertTrue(searchMatches().isEmpty());
		// With no matches, these buttons run the search again, which shows the loader, so the test
		// waits for it a second time.
		click(reader.findViewById(R.id.btnNextResult));
		click(reader.findViewById(R.id.btnPrevResult));
		awaitLoaderGone();
		// The screen still turns pages after the empty searches.
		click(reader.nextPageButton);
		assertEquals("2 / 3", indicator());
	}

	@Test
	public void pinchSetsFontSize() throws Exception {
		openLongPage();
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		ids[0].id = 0;
		// 0x100 puts pointer index 1 in the action's pointer-index bits, and 2 is ACTION_MOVE. The
		// sequence is first finger down, second finger down, four moves, second finger up.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 0x100, 2, 2, 2, 2, MotionEvent.ACTION_POINTER_UP | 0x100};
		for (int i = 0; i < actions.length; i++) {
			// step runs −1, 0, 1, 2, 3, 4, 4 for i = 0…6, and negatives are clamped to 0 below.
			int step = Math.min(i, 5) - 1;
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			// Both fingers share x, so the span is only their vertical distance: 200 at the first
			// two events, then 240, 280, 320, 360 and 360.
			at[0].x = at[1].x = 150;
			at[0].y = 100 - 20 * Math.max(step, 0);
			at[1].y = 300 + 20 * Math.max(step, 0);
			// The first event carries one pointer and the rest carry two; event times are 20 ms
			// apart.
			reader.scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, actions[i], i == 0 ? 1 : 2, ids, at,
					0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
		}
		// The size follows the fingers' spread once: 21 × 360 / 280 (the span when scaling began).
		assertEquals(27, AppSettings.getInstance().getFontSize());
		int[] icons = {R.id.imgFont1, R.id.imgFont2, R.id.imgFont3, R.id.imgFont4, R.id.imgFont5};
		for (int i = 0; i < 5; i++)
			assertEquals(i == 3, icon((ImageView) reader.findViewById(icons[i])) == R.drawable.font_family_light);
	}

	List<String> runTour() throws Exception {
		List<String> hints = new ArrayList<String>();
		click(reader.guideButton);
		// The 30-hint cap ends the loop even if the overlay never closes; the count assertions
		// then fail.
		while (reader.hintOverlay.isShowing() && hints.size() < 30) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The hint view is the first child of the dialog's content frame, and its first child
			// holds the hint text.
			ViewGroup hint = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			hints.add(String.valueOf(((TextView) hint.getChildAt(0)).getText()));
			// Clicking the hint moves the tour to the next one.
			click(hint);
		}
		assertFalse(reader.guideActive);
		// Once the tour ends, playback is running again, shown by the pause icon.
		assertEquals(R.drawable.navigator_pause, icon(reader.playPauseButton));
		return hints;
	}

	@Test
	public void guideRunsTheTourThatFitsTheBook() throws Exception {
		open(0);
		List<String> hints = runTour();
		// The full tour for a book with audio has 14 hints, including the one checked below.
		assertEquals(14, hints.size());
		assertTrue(hints.contains("پخش صدا"));
	}

	@Test
	public void guideWithoutAudioRunsShortTour() throws Exception {
		// The sample without audio data, where the item times stay in the book.
		open(TestBooks.importBook(TestBooks.sample().audio(null), true), false);
		List<String> hints = runTour();
		// Without audio the tour drops to 9 hints and leaves out the audio hint.
		assertEquals(9, hints.size());
		assertFalse(hints.contains("پخش صدا"));
	}

	@Test
	public void tourStartsOnFirstOpenAndBackClosesIt() throws Exception {
		// With tour true, the overlay shows as soon as the screen opens.
		open(TestBooks.importBook(TestBooks.sample(), true), true);
		assertTrue(reader.hintOverlay.isShowing());
		key(reader, KeyEvent.KEYCODE_BACK);
		assertFalse(reader.hintOverlay.isShowing());
		// Back closes only the overlay; the reading screen stays open.
		assertFalse(reader.isFinishing());
	}

	@Test
	public void infoAndSettingsOpenTheirScreens() throws Exception {
		open(0);
		click(reader.infoButton);
		Intent detail = shadowOf(reader).getNextStartedActivity();
		assertEquals(LocalBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen is built from the intent the reader started, to check that it opens on
		// its details title.
		LocalBookDetailActivity screen = Robolectric.buildActivity(LocalBookDetailActivity.class, detail).setup().get();
		TestBooks.settle(300);
		assertEquals(screen.getString(R.string.details), ((TextView) screen.findViewById(R.id.tvPageTitle)).getText().toString());
		click(reader.configButton);
		assertEquals(PreferencesActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backSavesPositionAndCloses() throws Exception {
		open(1);
		// From page 2's item 0, one click makes item 1 current; Back must save both values.
		click(reader.nextSentenceButton);
		key(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
		// Loads the stored book, so the assertions check what was saved rather than the in-memory
		// object.
		Book saved = BookDao.loadBook(book.title, EmailPrefs.getEmail(), true);
		assertEquals(1, saved.lastReadPage);
		assertEquals(1, saved.lastReadSentence);
	}

	/** Reader, its detail screen, back: the book object the screens hold and the detail's Read button open at the saved page. */
	@Test
	public void reopensAtSavedPageAfterDetailScreen() throws Exception {
		open(0);
		click(reader.nextPageButton);
		click(reader.nextPageButton);
		click(reader.infoButton);
		// The detail screen is built from the intent the info button started and stays alive while
		// the reader closes.
		Activity detail = Robolectric.buildActivity(LocalBookDetailActivity.class,
				shadowOf(reader).getNextStartedActivity()).setup().get();
		key(reader, KeyEvent.KEYCODE_BACK);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// Both a new openReader call and the detail screen's Read button must open at page 3 of 3,
		// where the reader was left.
		book.openReader(home);
		assertEquals("3 / 3", DetailScreenTest.readerPage(home));
		detail.findViewById(R.id.btnRead).performClick();
		assertEquals("3 / 3", DetailScreenTest.readerPage(detail));
	}

	/** The system keeps Home from the normal key dispatch; the activity's own hook takes it. */
	private boolean home() {
		// The result says whether the activity consumed the key.
		return reader.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
	}

	@Test
	public void homeKeyClosesUnlessContinueReading() throws Exception {
		open(1);
		AppSettings.getInstance().setContinueReading(true);
		// With continue reading on, Home is consumed and the screen stays open.
		assertTrue(home());
		assertFalse(reader.isFinishing());
		AppSettings.getInstance().setContinueReading(false);
		click(reader.nextPageButton);
		home();
		assertTrue(reader.isFinishing());
		// With it off, Home closes the screen and saves the page turned to: zero-based 2, after
		// one next-page click from 1.
		assertEquals(2, BookDao.loadBook(book.title, EmailPrefs.getEmail(), true).lastReadPage);
	}
}
