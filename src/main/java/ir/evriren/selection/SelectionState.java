package ir.evriren.selection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.anAppBook.widget.Glyph;
import ir.evriren.doayeArafe.R;

import java.util.List;

/**
 * حالت انتخاب فعلی
 *
 * final class AnchorBounds : کلاس نگهدارنده داده های لنگر انتخاب
 * enum AnchorSide { START, END } : موقعیت لنگر
 * AnchorBounds startAnchorBounds(): بلوک مکانی لنگر شروع انتخاب
 * AnchorBounds endAnchorBounds(): بلوک مکانی لنگر آخر انتخاب
 */
final class SelectionState {

    /**
     * Never read inside this class; hasSelection in the view compares against -1 directly.
     */
    private final int invalid;
    private final int highlightColor;
    private int start;
    private int end;
    private final List glyphs;
    private AnchorSide anchor;

    /**
     * Indices start and end point into this list and must stay inside it, or get() throws.
     */
    SelectionState(List glyphs) {

        super();

        invalid = -1;
        highlightColor = Color.argb(255, 15, 161, 211);

        this.glyphs = glyphs;
    }

    public final int getStart() { return start; }

    /**
     * مقداردهی موقعیت لنگر شروع
     * @param index موقعیت شاخص آرایه کاراکترهای مرئی
     * @param reversible مقدار عبور از لنگر آخر
     */
    final void setStart(int index, boolean reversible) {

        start = index;

        // With reversible set, dragging start past end swaps them, so start <= end always holds
        // afterwards and the active anchor flips too.
        if (reversible && start > end) { swapAnchors(); }
    }

    public final int getEnd() { return end; }

    /**
     * مقداردهی موقعیت لنگر آخر
     * @param index موقعیت شاخص آرایه کاراکترهای مرئی
     * @param reversible مقدار عبور از لنگر شروع
     */
    final void setEnd(int index, boolean reversible) {

        end = index;

        if (reversible && start > end) { swapAnchors(); }
    }

    /**
     * جابه جایی لنگر انتخاب
     */
    private void swapAnchors() {

        int tmp = start;
        start = end;
        end = tmp;

        // A null anchor becomes END after a swap.
        anchor = (anchor == AnchorSide.END) ? AnchorSide.START : AnchorSide.END;
    }

    /**
     * ایجاد بلوک داده لنگر شروع
     * @return final class AnchorBounds داده های لنگر شروع
     */
    final AnchorBounds startAnchorBounds() {

        // Builds a new AnchorBounds on every call, so the bounds cache only lasts for a single
        // use.
        Glyph startGlyph = (Glyph) glyphs.get(start);
        return new AnchorBounds(AnchorSide.START, startGlyph);
    }

    /**
     * ایجاد بلوک داده لنگر آخر
     * @return final class AnchorBounds داده های لنگر آخر
     */
    final AnchorBounds endAnchorBounds() {

        Glyph endGlyph = (Glyph) glyphs.get(end);
        return new AnchorBounds(AnchorSide.END, endGlyph);
    }

    /**
     * مقدار لنگر فعال
     * @return true/false
     */
    public final boolean isStartAnchor() {

        return (anchor == AnchorSide.START);
    }

    /**
     * مقدار لنگر فعال
     * @return true/false
     */
    public final boolean isEndAnchor() {

        return (anchor == AnchorSide.END);
    }

    /**
     * بازنشانی موقعیت ابتدایی و آخر کاراکترهای انتخاب شده
     */
    public final void reset() {

        // After reset both ends point at index 0, which hasSelection still counts as a selection.
        start = 0;
        end = 0;
    }

    /**
     * ترسیم پس زمینه قسمت انتخاب شده متن
     * @param canvas محل ترسیم
     */
    public final void drawSelection(Canvas canvas) {

        int padding = PlayerApp.dpToPx(2);

        // رنگ پس زمینه انتخاب شده
        Paint back = new Paint();
        back.setColor(AppSettings.getInstance().getBlueColor());

        // Inclusive range, so start == end still paints one glyph; it assumes start <= end.
        for (int i = start; i <= end; i++) {

            Glyph glyph = (Glyph) glyphs.get(i);

            canvas.drawRect(
                    glyph.getLeft() - padding, glyph.getTop() - padding * 2,
                    glyph.getRight() + padding, glyph.getBottom() + padding * 6, back);
        }

        // نمایش لنگر شروع
        Paint anchorPaint = new Paint();
        anchorPaint.setStrokeWidth(3);

        // The bitmap is placed a quarter of the way across and halfway down the handle area, so it
        // lies inside the touch region.
        RectF startAnchorRect = startAnchorBounds().getBounds();

        float xStart = startAnchorRect.left + (startAnchorRect.width() / 4);
        float yStart = startAnchorRect.top + (startAnchorRect.height() / 2);

        // Resources are decoded on every draw call and never cached.
        Bitmap startBmp = BitmapFactory.decodeResource(
                PlayerApp.getAppContext().getResources(), R.drawable.anchor_up);

        canvas.drawBitmap(startBmp, xStart, yStart, anchorPaint);

        // نمایش لنگر آخر
        RectF endAnchorRect = endAnchorBounds().getBounds();

        float xEnd = endAnchorRect.left + (endAnchorRect.width() / 4);
        float yEnd = endAnchorRect.top;

        Bitmap endBmp = BitmapFactory.decodeResource(
                PlayerApp.getAppContext().getResources(), R.drawable.anchor_down);

        canvas.drawBitmap(endBmp, xEnd, yEnd, anchorPaint);
    }

    /**
     * تنظیم موقعیت شاخص لنگر شروع انتخاب
     * @param glyph گنجانده نمایش
     */
    public final void setStartGlyph(Glyph glyph) {

        if (glyph != null) {

            // indexOf returns -1 for a glyph that is not in the list; setStart would then store
            // -1.
            int index = glyphs.indexOf(glyph);
            Log.e("SelectionLog", "start glyph index: " + index);

            setStart(index, true);
        }
    }

    /**
     * تنظیم موقعیت شاخص لنگر آخر انتخاب
     * @param glyph گنجانده نمایش
     */
    public final void setEndGlyph(Glyph glyph) {

        if (glyph != null) {

            int index = glyphs.indexOf(glyph);
            Log.e("SelectionLog", "end glyph index: " + index);

            setEnd(index, true);
        }
    }

    /**
     * بررسی جهت برخورد نقطه با حوزه کاربردی لنگر فعال
     * @param pt نقطه مرجع
     */
    public final boolean hitAnchor(PointF pt) {

        // START is tested first, so where the two handle areas overlap the start handle wins.
        boolean result = true;

        if (startAnchorBounds().getBounds().contains(pt.x, pt.y)) {

            anchor = AnchorSide.START;
            Log.e("SelectionLog", "start selected");

        } else if (endAnchorBounds().getBounds().contains(pt.x, pt.y)) {

            anchor = AnchorSide.END;
            Log.e("SelectionLog", "end selected");

        } else {

            result = false;
        }

        return result;
    }
}
