/*
 * Draws one page of book text with its saved highlights, notes, the live selection, the current
 * item, search matches and footnote icons, and turns touches into footnote popups, word selection,
 * anchor dragging and a highlight/note menu. The page's visible glyph list from PageLayout is the
 * shared index space: SelectionState's start and end, saved TextSpan offsets and search match
 * ranges are all positions in that list. startSelection selects the word under the last touch
 * point, drags then move whichever anchor hitAnchor marked active, and lifting the finger opens
 * the action popup, whose listener calls addHighlight or addNote.
 */
package ir.evriren.selection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import ir.evriren.player.BookNavigator;
import ir.evriren.anAppBook.activity.dialog.FootnoteDialog;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.anAppBook.widget.Glyph;
import ir.evriren.anAppBook.widget.ImageItem;
import ir.evriren.anAppBook.widget.PageLayout;
import ir.evriren.anAppBook.widget.TextHit;
import ir.evriren.anAppBook.widget.TextSpan;
import ir.evriren.anAppBook.widget.Word;
import ir.evriren.bookfile.Match;
import ir.evriren.bookfile.TextBlock;
import ir.evriren.bookfile.TextEntry;
import ir.evriren.doayeArafe.R;

import ui.popup.menu.ActionEntry;
import ui.popup.menu.ActionPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * نمایش‌‌ دهنده متن جاری و ارتباط دهنده PageLayout جهت مدیریت کاربردهای انتخابی
 *
 *
 */
public final class SelectionView extends View {

    /**
     * Used to build the comment dialog and to read display metrics when placing the menu.
     */
    final Activity activity;
    private PageLayout pageView;
    /**
     * Last touch position, updated on every touch event and read by startSelection and handleTap.
     */
    private PointF touchPoint;
    private SelectionMode mode;
    /**
     * Built over the page's visible glyph list at construction; that list is the index space for
     * start and end.
     */
    private SelectionState selection;
    private List searchMatches;
    private ActionPopup menu;
    /**
     * Set by HighlightMenuListener; the send and cancel listeners dismiss it.
     */
    Dialog commentDialog;

    public SelectionView(Activity context, PageLayout view) {

        super(context);

        activity = context;
        touchPoint = new PointF();

        // A null page layout is rejected at once because the selection state is built from its
        // glyph list.
        if (view != null) {

            pageView = view;

            selection = new SelectionState(view.getVisibleChars());
            mode = SelectionMode.READING;

        } else {

            throw new NullPointerException("page view is null");
        }
    }

    /**
     * بازگرداندن شاخص موقعیت گنجانده نمایش در آرایه کاراکترهای مرئی
     * @param glyph گنجانده نمایش
     * @return موقعیت شاخص
     */
    private int indexOfGlyph(Glyph glyph) {

        // Returns -1 when the glyph is not in the visible list, following List.indexOf.
        return pageView.getVisibleChars().indexOf(glyph);
    }

    private void drawFootnoteIcons(Canvas canvas) {

        if (pageView != null) {

            Paint paint = PageLayout.getTextPaint();

            int fontSize = (int) paint.getTextSize();
            int minSize = PlayerApp.dpToPx(20);

            // The icon side is the larger of the text size and 20dp; for example, 30px text on a
            // 2x screen, where 20dp is 40px, gives 40px.
            int size = (fontSize > minSize ? fontSize : minSize);

            int resId = R.drawable.fnitem_right;

            // Any default direction other than -1 uses the left-hand icon.
            if (BookNavigator.getInstance().getDefaultDirection() != -1) {

                resId = R.drawable.fnitem_left;
            }
            Bitmap footnoteIcon = BitmapFactory.decodeResource(
                    PlayerApp.getAppContext().getResources(), resId);

            footnoteIcon = Bitmap.createScaledBitmap(footnoteIcon, size, size, true);

            float xAdjust = 0;
            float yAdjust = size;

            // With direction -1 the icon moves left by half the text size and up by half its size;
            // otherwise it sits a full size above the glyph. For example, with size 40 that gives
            // y = top - 20 instead of top - 40.
            if (BookNavigator.getInstance().getDefaultDirection() == -1) {

                xAdjust = paint.getTextSize() / 2;
                yAdjust = size / 2;
            }

            List footnote = pageView.collectFootnotes();

            for (Object entry : footnote) {

                TextEntry cur = (TextEntry) entry;

                float y = cur.glyph.getTop() - yAdjust;
                float x = cur.glyph.getLeft() - xAdjust;

                canvas.drawBitmap(footnoteIcon, x, y, paint);
            }
        }
    }

    /**
     * اگر محل کلیک دارای پابرگ باشد، نمایش دهنده توضیح مرتبط
     *
     * @param x جبران سازی مختصات نقطه x
     * @param y جبران سازی مختصات نقطه y
     * @return مقدار نمایش
     */
    private boolean showFootnoteAt(float x, float y) {

        // Each footnote glyph gets a tap box grown by half of 48dp on every side, and the first
        // box containing the point shows its text in a FootnoteDialog.
        List footnote = pageView.collectFootnotes();

        for (Object entry : footnote) {

            TextEntry cur = (TextEntry) entry;

            // On a 2x screen 48dp is 96px, so a glyph spanning x 100 to 110 accepts taps from 52
            // to 158.
            int minSize = PlayerApp.dpToPx(48);

            float yAdjust = minSize / 2;
            float xAdjust = minSize / 2;

            float top = cur.glyph.getTop() - yAdjust;
            float bottom = cur.glyph.getBottom() + yAdjust;

            float left = cur.glyph.getLeft() - xAdjust;
            float right = cur.glyph.getRight() + xAdjust;

            if ((y >= top && y <= bottom) && (x >= left && x <= right)) {

                FootnoteDialog dialog = new FootnoteDialog(this.getContext(), cur.text);
                dialog.show();

                return true;
            }
        }
        // False lets onTouchEvent pass the down event on to the default View handling.
        return false;
    }

    private void drawSearchMatches(Canvas canvas) {

        int padding = PlayerApp.dpToPx(2);

        // رنگ پس زمینه انتخاب شده
        Paint markBack = new Paint();
        markBack.setColor(AppSettings.getInstance().getYellowColor());

        // Nothing is marked until setSearchMatches supplies a list.
        if (searchMatches != null) {

            for (Object individual : searchMatches) {

                Match match = (Match) individual;

                // Only matches whose page index equals the navigator's current page are drawn.
                if (match.pageIndex == BookNavigator.getInstance().getPageIndex()) {

                    // firstGlyphIndex of the block is the index of its first glyph in the
                    // visible-chars list.
                    TextBlock stream = (TextBlock) pageView.getItems().get(match.layerOrdinal);

                    // The match start is relative to its text block, so the block offset is added;
                    // for example, firstGlyphIndex 120, start 5 and length 3 mark glyphs 125 to
                    // 127.
                    for (int i = (stream.firstGlyphIndex + match.getStart());
                         i < (stream.firstGlyphIndex + match.getStart() + match.getLength()); i++) {

                        Glyph glyph = (Glyph) pageView.getVisibleChars().get(i);

                        RectF charRect = new RectF(
                                glyph.getLeft(), glyph.getTop() - padding,
                                glyph.getRight(), glyph.getBottom() + padding);

                        // A radius of 0 makes these plain rectangles, unlike the rounded highlight
                        // and note marks.
                        canvas.drawRoundRect(charRect, 0, 0, markBack);
                    }
                }
            }
        }
    }

    private void drawNotes(Canvas canvas) {

        // رنگ پس زمینه انتخاب شده
        Paint markBack = new Paint();
        markBack.setColor(AppSettings.getInstance().getMagentaColor());

        // ایجاد گردی گوشه های هایلایت
        int radius = PlayerApp.dpToPx(5);
        int padding = PlayerApp.dpToPx(2);

        // Offsets of each saved note span are used directly as visible-glyph indices, and
        // endOffset is inclusive.
        List notes = BookNavigator.getInstance().getNotes();

        for (Object individual : notes) {

            TextSpan span = (TextSpan) individual;

            for (int i = span.startOffset; i <= span.endOffset; i++) {

                Glyph glyph = (Glyph) pageView.getVisibleChars().get(i);

                // The box reaches six paddings below the glyph but only one above, the same shape
                // the highlights use.
                RectF charRect = new RectF(
                        glyph.getLeft(), glyph.getTop() - padding,
                        glyph.getRight(), glyph.getBottom() + padding * 6);

                canvas.drawRoundRect(charRect, radius, radius, markBack);
            }
        }
    }

    private void drawCurrentItem(Canvas canvas) {

        // Only a page with a source has its current item marked.
        if (pageView != null && pageView.hasSource()) {

            // The current item's glyphs, firstGlyphIndex to endGlyphIndex (exclusive), go green.
            for (int i = pageView.getCurrentItem().firstGlyphIndex; i < pageView.getCurrentItem().endGlyphIndex; i++) {

                Glyph glyph = (Glyph) pageView.getVisibleChars().get(i);

                // رنگ پس زمینه انتخاب شده
                Paint selectPaint = new Paint();
                selectPaint.setColor(AppSettings.getInstance().getGreenColor());

                int padding = PlayerApp.dpToPx(2);

                // ایجاد گردی گوشه های هایلایت
                int radius = PlayerApp.dpToPx(5);

                float x = glyph.getLeft();
                float endX = glyph.getRight();

                RectF charRect = new RectF(
                        x, glyph.getTop() - padding,
                        endX, glyph.getBottom() + padding * 6);

                canvas.drawRoundRect(charRect, radius, radius, selectPaint);
            }
        }
    }

    /**
     * ریست وضعیت انتخاب
     */
    private void resetSelection() {

        // Start and end go back to 0 and the mode returns to READING, so onDraw stops drawing the
        // selection band.
        selection.reset();
        mode = SelectionMode.READING;
        this.invalidate();
    }

    /**
     * اگر کاربر فرایند انتخاب را شروع نموده است
     * @return حالت انتخاب
     */
    private boolean hasSelection() {

        Log.e("SelectionLog", "selectionStart " + selection.getStart() +
                " selectionEnd " + selection.getEnd());

        int start = selection.getStart();
        int end = selection.getEnd();

        // Only a -1 index, which indexOf returns for a glyph it cannot find, counts as no
        // selection.
        return (start != -1 && end != -1);
    }

    /**
     * مقدار افست جاری
     * @return اعشار
     */
    public final float getOffset() {

        // Returns 0 once clear() has dropped the page layout.
        return (pageView != null ? pageView.getScrollPosition() : 0);
    }

    /**
     * افزودن یک توضیح
     * @param note شرح
     */
    public final void addNote(String note) {

        if (hasSelection()) {

            Log.e("SelectionLog", "**** can Add Annotate");

            int start = selection.getStart();

            Glyph first = (Glyph) pageView.getVisibleChars().get(start);
            // kind records the index of the page item that owns the first selected glyph.
            int index = pageView.indexOfItem(first.getSource());

            TextSpan span = new TextSpan();

            span.startOffset = selection.getStart();
            span.endOffset = selection.getEnd();
            span.text = note;
            span.kind = index;
            // label holds the page text from the start to the end index.
            span.label = pageView.getTextRange(selection.getStart(), selection.getEnd());

            // Saved as a note entry (type 0) carrying the note text.
            BookNavigator.getInstance().addNote(span);

            this.invalidate();

            // resetSelection invalidates again, so the redraw shows the new note without the
            // selection band.
            resetSelection();
        }
    }

    /**
     * Matches are kept as given and drawn in yellow on the next draw; null turns them off.
     */
    public final void setSearchMatches(List searchMatches) { this.searchMatches = searchMatches; }

    /**
     * افزودن هایلایت
     * @note محاسبه مجدد نمایش
     */
    public final void addHighlight() {

        // Works like addNote but with empty note text, and it is stored through addHighlight, so
        // onDraw paints it red.
        if (hasSelection()) {

            Log.e("SelectionLog", "**** can Add Highlight");

            int start = selection.getStart();

            Glyph first = (Glyph) pageView.getVisibleChars().get(start);
            int index = pageView.indexOfItem(first.getSource());

            TextSpan span = new TextSpan();

            span.startOffset = selection.getStart();
            span.endOffset = selection.getEnd();
            span.text = "";
            span.kind = index;
            span.label = pageView.getTextRange(selection.getStart(), selection.getEnd());

            // Saved as a highlight entry (type 1) with an empty note.
            BookNavigator.getInstance().addHighlight(span);

            this.invalidate();

            resetSelection();

        }
    }

    /**
     * شروع فرایند انتخاب
     */
    public final void startSelection() {

        // Ignored while already selecting; uses the point saved by the last touch event.
        if (mode != SelectionMode.SELECTING) {

            TextHit hit = pageView.hitTest(touchPoint.x, touchPoint.y);

            // A glyph hit selects the whole word it belongs to, from its first char to its last.
            if (hit instanceof Glyph) {

                mode = SelectionMode.SELECTING;

                int index = pageView.getVisibleChars().indexOf(hit);

                if (index != -1) {

                    Word line = ((Glyph) hit).getWord();

                    Glyph firstGlyph = line.getFirstChar();
                    Glyph lastGlyph = line.getLastChar();

                    selection.reset();
                    // Swapping is off because reset left end at 0: for a word at 40 to 44,
                    // setStart(40, true) would see 40 > 0 and flip to start 0, end 40.
                    selection.setStart(indexOfGlyph(firstGlyph), false);
                    selection.setEnd(indexOfGlyph(lastGlyph), false);

                    this.invalidate();
                }

            } else if (hit instanceof ImageItem) {

                // An image hit writes its bytes to a new temp file in the cache directory and asks
                // another app to view it through an ImageProvider content URI, with read
                // permission granted.
                ImageItem imgItem = (ImageItem) hit;

                try {

                    // The image bytes are written to a temp file in the cache folder, so that a
                    // viewer app can read them through ImageProvider.
                    File temp = File.createTempFile("pgimg", ".img", PlayerApp.getAppContext().getCacheDir());

                    // try-with-resources closes the stream before the viewer is launched.
                    try (FileOutputStream out = new FileOutputStream(temp)) {
                        out.write(imgItem.getImageBytes());
                    }

                    Intent intent = new Intent();
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setDataAndType(Uri.parse("content://" + ImageProvider.AUTHORITY + "/" + temp.getName()), "image/*");
                    PlayerApp.getAppContext().startActivity(intent);

                } catch (IOException ex) { ex.printStackTrace(); }
            }
        }
    }

    /**
     * تشخیص کاراکتر لمس شده
     */
    public final void handleTap() {

        for (Object individual : pageView.getVisibleChars()) {

            Glyph glyph = (Glyph) individual;

            RectF charRect = new RectF(
                    glyph.getLeft(), glyph.getTop(),
                    glyph.getRight(), glyph.getBottom());

            if (charRect.contains(touchPoint.x, touchPoint.y)) { break; }
        }
        this.invalidate();
    }

    /**
     * انجام عملیات رهاسازی منابع سطح پایین
     */
    public final void clear() {

        // Releases the page, touch point, selection and matches, and dismisses the latest menu;
        // onTouchEvent rebuilds the touch point if it is null.
        pageView = null;
        touchPoint = null;
        mode = SelectionMode.READING;
        selection = null;
        searchMatches = null;

        if (menu != null) { menu.dismiss(); }
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        // Order of drawing: red highlights, then notes, then the selection, the current item in
        // green, yellow search matches, then the text on top and the footnote icons last.
        canvas.drawColor(AppSettings.getInstance().getBackgroundColor());

        // رنگ پس زمینه انتخاب شده
        Paint highlight = new Paint();
        // Saved highlights are drawn first in red, using their offsets as inclusive visible-glyph
        // indices.
        highlight.setColor(AppSettings.getInstance().getRedColor());

        // ایجاد گردی گوشه های هایلایت
        int radius = PlayerApp.dpToPx(5);
        int padding = PlayerApp.dpToPx(2);

        List highlights = BookNavigator.getInstance().getHighlights();

        for (Object entry : highlights) {

            TextSpan span = (TextSpan) entry;

            for (int i = span.startOffset; i <= span.endOffset; i++) {

                Glyph glyph = (Glyph) pageView.getVisibleChars().get(i);

                RectF charRect = new RectF(
                        glyph.getLeft(), glyph.getTop() - padding,
                        glyph.getRight(), glyph.getBottom() + padding * 6);

                canvas.drawRoundRect(charRect, radius, radius, highlight);
            }

        }

        drawNotes(canvas);

        // The selection band is drawn only in SELECTING mode and sits under the text.
        if (mode == SelectionMode.SELECTING) { selection.drawSelection(canvas); }

        drawCurrentItem(canvas);
        drawSearchMatches(canvas);

        // Text is drawn after all backgrounds so that the coloured marks stay behind the glyphs.
        if (pageView != null) { pageView.draw(canvas); }

        // Footnote icons come last so they sit on top of the text.
        drawFootnoteIcons(canvas);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The view is at least one display tall, and taller when the layout height is larger.
        int layoutHeight = (int) BookNavigator.getInstance().getLayoutHeight();

        WindowManager wm =
                (WindowManager) PlayerApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);

        int displayHeight = wm.getDefaultDisplay().getHeight();

        // For example, a 3000px layout on a 1920px-tall display gives 3000, while a 1200px layout
        // gives 1920.
        int height = (layoutHeight >= displayHeight ? layoutHeight : displayHeight);

        // The width is the size the parent offers, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {

        boolean consumed = false;

        // clear() nulls the touch point, so it is rebuilt here before use.
        if (touchPoint == null) { touchPoint = new PointF(); }
        touchPoint.set(e.getX(), e.getY());

        if (e.getAction() == MotionEvent.ACTION_DOWN) {

            // A footnote tap consumes the down event; any other down goes to the default View
            // handling.
            consumed = showFootnoteAt(e.getX(), e.getY());

            // While selecting, a press outside both handles ends the selection, and a press on one
            // makes it the active anchor.
            if (mode != SelectionMode.READING && mode == SelectionMode.SELECTING) {

                if (!selection.hitAnchor(touchPoint)) { resetSelection(); }
            }

        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {

            consumed = false;

            if (mode != SelectionMode.READING && mode == SelectionMode.SELECTING) {

                // Stops the parent from intercepting the drag while an anchor moves.
                getParent().requestDisallowInterceptTouchEvent(true);

                // Re-run on each move: a point inside a handle box makes that handle active, and a
                // point outside both keeps the last active anchor.
                selection.hitAnchor(touchPoint);

                float yAdjust = 0;
                float xAdjust = 0;

                // اگر لنگر شروع انتخاب شده باشد
                if (selection.isStartAnchor()) {

                    RectF startBounds = selection.startAnchorBounds().getBounds();
                    float height = startBounds.height();

                    xAdjust = touchPoint.x;
                    // The probe moves 70% of the handle height toward the text. The start handle
                    // sits above its glyph, so the probe goes down; the end handle sits below, so
                    // it goes up. For example, a 100px handle gives a 70px shift.
                    yAdjust = touchPoint.y + (height * 0.7f);

                } else if (selection.isEndAnchor()) {

                    Log.e("SelectionLog", "EndAnchorSelected is true");

                    RectF endBounds = selection.endAnchorBounds().getBounds();
                    float height = endBounds.height();

                    xAdjust = touchPoint.x;
                    yAdjust = touchPoint.y - (height * 0.7f);
                }

                // With no active anchor both adjustments stay 0, so the probe point is the origin.
                TextHit hit = pageView.hitTest(xAdjust, yAdjust);

                if (hit != null) {

                    Log.e("SelectionLog", "selected element: " + ((Glyph) hit).getChar());

                    if (selection.isStartAnchor()) {

                        Log.e("SelectionLog", "yes. start is selected");
                        // If start passes end, SelectionState swaps them and flips the active
                        // side, so the drag carries on with the other handle.
                        selection.setStartGlyph((Glyph) hit);

                    } else if (selection.isEndAnchor()) {

                        Log.e("SelectionLog", "yes. end is selected");
                        selection.setEndGlyph((Glyph) hit);
                    }
                    else {

                        Log.e("SelectionLog", "no anchor is now selected");
                    }
                    this.invalidate();
                }
            }

        } else if (e.getAction() == MotionEvent.ACTION_UP && mode == SelectionMode.SELECTING) {

            // Lifting the finger in selecting mode builds a three-entry menu; the order of entries
            // sets the positions HighlightMenuListener checks.
            ActionEntry hl = new ActionEntry((byte) 0);
            hl.setTitle(this.getContext().getString(R.string.highlight));
            hl.setIcon(this.getResources().getDrawable(R.drawable.qa_highlight));

            ActionEntry note = new ActionEntry((byte) 0);
            note.setTitle(this.getContext().getString(R.string.note));
            note.setIcon(this.getResources().getDrawable(R.drawable.qa_note));

            ActionEntry more = new ActionEntry((byte) 0);
            more.setTitle(this.getContext().getString(R.string.more));
            more.setIcon(this.getResources().getDrawable(R.drawable.qa_more));

            // A new popup replaces the stored menu each time, and clear() dismisses only the
            // latest one.
            menu = new ActionPopup(this.getContext());
            menu.addEntry(hl);
            menu.addEntry(note);
            menu.addEntry(more);

            menu.setOnEntryClickListener(new HighlightMenuListener(this));
            menu.setPopupListener(new MenuListener(this));

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The flag is true for a touch in the lower half; for example, on a 1920px display a
            // touch at y 1000 is at or past 960.
            float yPixels = metrics.heightPixels / 2;
            menu.show(this, this.touchPoint.y >= yPixels);
        }

        // A consumed footnote tap returns true; other events fall through to View's default
        // handling.
        return (!consumed ? super.onTouchEvent(e) : consumed);
    }
}
