/*
 * Drives selection on the drawn page. A long press on a glyph opens a popup menu, an entry is
 * picked, and the test checks both the stored annotation and that the pixel under the glyph
 * changed. A tap on a footnote mark opens a FootnoteDialog, and a long press on an image starts a
 * view intent for a content URI. Native graphics mode lets pageView.draw produce real pixels to
 * compare. Each test first pauses the audio, so the current sentence stays put while the test
 * works.
 */
package ir.evriren.anAppBook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ir.evriren.anAppBook.activity.dialog.FootnoteDialog;
import ir.evriren.anAppBook.database.Annotation;
import ir.evriren.anAppBook.database.AnnotationDao;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.anAppBook.widget.Glyph;
import ir.evriren.anAppBook.widget.ImageItem;
import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.bookfile.BookWriter;
import ir.evriren.doayeArafe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Selecting on the page (highlight, note), footnotes and images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSelectionTest extends ReaderBase {

	private void openPaused(int page) throws Exception {
		open(page);
		// The audio plays on open, so this click pauses it.
		click(reader.playPauseButton);
	}

	private void longPress(float x, float y) {
		touch(reader.pageView, MotionEvent.ACTION_DOWN, x, y);
		// Runs the looper past the long-press timeout, with 200 ms to spare, so the long-press
		// callback fires before the finger lifts.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
		touch(reader.pageView, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
	}

	/** The pixel just below a glyph of the page as drawn: where highlights and notes are painted. */
	private int pixelBelow(int item, int index) throws Exception {
		Glyph glyph = glyph(item, index);
		// The bitmap matches the page view's size, so glyph coordinates index it directly.
		Bitmap bitmap = Bitmap.createBitmap(reader.pageView.getWidth(), reader.pageView.getHeight(), Bitmap.Config.ARGB_8888);
		reader.pageView.draw(new Canvas(bitmap));
		// The sample point is the glyph's horizontal centre, 3 px under its bottom edge.
		return bitmap.getPixel((int) ((glyph.getLeft() + glyph.getRight()) / 2), (int) glyph.getBottom() + 3);
	}

	private Glyph glyph(int item, int index) throws Exception {
		PageLayout page = layout(reader);
		// An item's glyphs sit in the visible-chars list from its firstGlyphIndex on, so index
		// counts within that item.
		return (Glyph) page.getVisibleChars().get(page.getItem(item).firstGlyphIndex + index);
	}

	/** Long-presses a glyph (item, index in it) and picks an entry of the menu shown. */
	private void select(int item, int index, int entry) throws Exception {
		Glyph glyph = glyph(item, index);
		longPress((glyph.getLeft() + glyph.getRight()) / 2, (glyph.getTop() + glyph.getBottom()) / 2);
		// The menu entries are the content view's children in order; the tests use entry 0 to
		// highlight and entry 1 to add a note.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(menu.getChildAt(entry));
	}

	@Test
	public void highlightAndNoteOnASelectedWord() throws Exception {
		openPaused(0);
		// Sampled before selecting, so the assertion below can show that drawing changed at this
		// spot.
		int plain = pixelBelow(1, 1);
		select(1, 1, 0);
		List highlights = AnnotationDao.getHighlights(book.title);
		assertEquals("جمله", ((Annotation) highlights.get(0)).selectionText);
		assertNotEquals(plain, pixelBelow(1, 1));

		plain = pixelBelow(2, 8);
		select(2, 8, 1);
		Dialog comment = ShadowDialog.getLatestDialog();
		// Sending with an empty comment only shows a toast, and the dialog stays open.
		click(comment.findViewById(R.id.btnSend));
		assertEquals(reader.getString(R.string.msg_put_note), ShadowToast.getTextOfLatestToast());
		assertTrue(comment.isShowing());
		((EditText) comment.findViewById(R.id.edtComment)).setText("یادداشت من");
		click(comment.findViewById(R.id.btnSend));
		assertFalse(comment.isShowing());
		List notes = AnnotationDao.getNotes(book.title);
		assertEquals("دوم", ((Annotation) notes.get(0)).selectionText);
		assertEquals("یادداشت من", ((Annotation) notes.get(0)).annotText);
		// Adding a note leaves the earlier highlight as the only one stored.
		assertEquals(1, AnnotationDao.getHighlights(book.title).size());
		assertNotEquals(plain, pixelBelow(2, 8));
	}

	@Test
	public void footnoteTapOpensItsText() throws Exception {
		openPaused(0);
		// The first footnote collected from the page; its glyph is the mark the tap must hit.
		Glyph mark = (Glyph) ((ir.evriren.bookfile.TextEntry) layout(reader).collectFootnotes().get(0)).glyph;
		tap(reader.pageView, (mark.getLeft() + mark.getRight()) / 2, (mark.getTop() + mark.getBottom()) / 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FootnoteDialog);
		// The dialog shows the text reshaped, so the expected string goes through the same
		// reshaping.
		assertEquals(FontHelper.reshape("متن پانوشت"), ((TextView) dialog.findViewById(R.id.tvFootnote)).getText().toString());
	}

	@Test
	public void longPressOnImageViewsIt() throws Exception {
		openPaused(1);
		PageLayout page = layout(reader);
		int y = 0;
		while (!(page.hitTest(100, y) instanceof ImageItem)) y += 5;
		// Pressing 5 px further down lands inside the image rather than on its edge.
		longPress(100, y + 5);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals("content", view.getData().getScheme());
		// The read-URI permission flag must be set for the viewer app to open the content URI.
		assertNotEquals(0, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
			// png builds the same bytes from the same arguments, so the file behind the URI must
			// hold exactly this image.
			assertArrayEquals(BookWriter.png(64, 40, 0xC8A165), in.readAllBytes());
		}
	}
}
