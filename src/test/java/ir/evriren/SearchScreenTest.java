/*
 * Tests the whole-book search screen reached by a long press on the reader's search icon. setUp
 * builds a reader on the sample book, holds back later AsyncTasks in a queue and builds the search
 * screen from the intent the reader started. Each query leaves one search task in that queue;
 * runSearch runs it on its own thread and then drains the main looper to deliver progress and
 * results. The button's icon and the wait panel show whether a search is running.
 */
package ir.evriren;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.evriren.anAppBook.activity.ReadActivity;
import ir.evriren.anAppBook.activity.SearchActivity;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The whole-book search screen (SearchActivity), opened by a long press on the reader's search icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
	/**
	 * AsyncTask runnables held back from running; each search queues one here.
	 */
	private final ArrayDeque<Runnable> background = new ArrayDeque<Runnable>();
	private ActivityController<ReadActivity> reader;
	private SearchActivity search;

	@Before
	public void setUp() throws Exception {
		reader = DetailScreenTest.sampleReader();
		// The override is set after the reader is built, so only tasks from this point on, the
		// searches, wait in the queue.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// performLongClick returns true only if the long press was handled.
		assertTrue(reader.get().findViewById(R.id.btnShowSearch).performLongClick());
		Intent intent = shadowOf(reader.get()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() { reader.pause().stop().destroy(); }

	/** Types the query, then presses the button or Enter in the field. */
	private void query(String text, boolean enter) {
		EditText field = (EditText) search.findViewById(R.id.edtSearch);
		field.setText(text);
		if (enter)
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		else
			search.findViewById(R.id.btnSearch).performClick();
	}

	/** Runs the queued search task on its own thread, then delivers its progress. */
	private void runSearch() throws Exception {
		// remove throws NoSuchElementException when nothing was queued, so this fails after a
		// query that started no search.
		Thread thread = new Thread(background.remove());
		thread.start();
		// The task runs off the main thread, as in the app; join waits for it to end, and settle
		// then delivers the progress and results it posted.
		thread.join();
		TestBooks.settle(0);
	}

	private String text(int id) { return ((TextView) search.findViewById(id)).getText().toString(); }

	/**
	 * The resource the button's image came from tells the search icon from the cancel icon.
	 */
	private int icon() { return shadowOf(((ImageView) search.findViewById(R.id.btnSearch)).getDrawable()).getCreatedFromResId(); }

	@Test
	public void searchesEveryPageWithPercentageListsMatchesAndOpensReaderAtMatch() throws Exception {
		final List<String> progress = new ArrayList<String>();
		((TextView) search.findViewById(R.id.tvProgress)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
			public void onTextChanged(CharSequence s, int a, int b, int c) { }
			public void afterTextChanged(Editable s) { progress.add(s.toString()); }
		});
		query("صفحه", false);
		assertEquals(View.VISIBLE, search.findViewById(R.id.panelWait).getVisibility());
		assertEquals(R.drawable.cancel, icon());
		runSearch();
		// The sample has three pages, and progress is reported before the first page and after
		// each page, rounded down: 1/3 gives 33, 2/3 gives 66, 3/3 gives 100.
		assertEquals(Arrays.asList("0 %", "33 %", "66 %", "100 %"), progress);
		assertEquals(View.GONE, search.findViewById(R.id.panelWait).getVisibility());
		assertEquals(R.drawable.action_bar_search, icon());
		ListView list = (ListView) search.findViewById(R.id.lstResult);
		// The word appears twice on page 1 and once each on pages 2 and 3, giving four rows in
		// page order.
		String[] pages = { "1", "1", "2", "3" };
		assertEquals(pages.length, list.getChildCount());
		for (int i = 0; i < pages.length; i++) {
			assertEquals("صفحه", DetailScreenTest.text(list.getChildAt(i), R.id.tvText));
			// Each page label is the "page" string, a space and the number, reshaped by
			// FontHelper.
			assertEquals(FontHelper.reshape(search.getString(R.string.page) + " " + pages[i]),
					DetailScreenTest.text(list.getChildAt(i), R.id.tvPage));
		}
		// Ends the executor override so that the reader opened from a result runs its tasks
		// normally.
		ShadowPausedAsyncTask.reset();
		// The third row is the match on page 2, so the reader must open at page 2 of 3.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("2 / 3", DetailScreenTest.readerPage(search));
	}

	@Test
	public void enterSearchesButtonCancelsAndShortQueryDoesNothing() throws Exception {
		ListView list = (ListView) search.findViewById(R.id.lstResult);
		// The query appears once, on page 3; Enter in the field starts the search.
		query("واپسین", true);
		runSearch();
		assertEquals(1, list.getAdapter().getCount());
		query("جمله", false);
		// A second click while a search runs cancels it: the search icon returns and the wait
		// panel hides.
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals(R.drawable.action_bar_search, icon());
		assertEquals(View.GONE, search.findViewById(R.id.panelWait).getVisibility());
		// The cancelled task still runs but adds no rows, and progress stays at 0 %.
		runSearch();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("0 %", text(R.id.tvProgress));
		// A two-character query starts no search from either the button or Enter.
		query("جم", false);
		query("جم", true);
		assertTrue(background.isEmpty());
		assertEquals(View.GONE, search.findViewById(R.id.panelWait).getVisibility());
	}
}
