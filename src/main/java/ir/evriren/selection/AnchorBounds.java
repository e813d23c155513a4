package ir.evriren.selection;

import android.graphics.RectF;

import ir.evriren.player.BookNavigator;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.widget.Glyph;

/**
 * Touch and draw area of one selection handle, tied to a single glyph.
 */
final class AnchorBounds {

    public AnchorSide side;
    Glyph glyph;
    private RectF cachedBounds;

    AnchorBounds(AnchorSide side, Glyph glyph) {

        super();

        this.side = side;
        this.glyph = glyph;
    }

    /**
     * محاسبه عنصر RectF از لنگر
     * @return RectF کاربرد عنصر
     */
    public final RectF getBounds() {

        // Bounds are computed once and cached, so a later move of the glyph or a change of end
        // direction is not reflected in this instance.
        if (cachedBounds == null) {

            cachedBounds =
                    (side == AnchorSide.START) ? computeStartBounds() : computeEndBounds();
        }
        return cachedBounds;
    }

    /**
     * ایجاد RectF جهت لنگر آخر
     * @return RectF لنگر آخر
     */
    private RectF computeEndBounds() {

        // The handle is a square 50dp on a side, centred horizontally on one edge of the glyph.
        int dim = PlayerApp.dpToPx(50);
        float padding = dim / 2;

        float left = glyph.getLeft() - padding;

        // A default direction of -2 flips the handle to the opposite glyph edge, so it follows text
        // direction.
        if (BookNavigator.getInstance().getDefaultDirection() == -2) {

            left = glyph.getRight() - padding;
        }
        // The end handle sits below the glyph, with its top on the glyph's bottom.
        float top = glyph.getBottom();

        return new RectF(left, top, left + dim, top + dim);
    }

    /**
     * ایجاد RectF جهت لنگر شروع
     * @return RectF لنگر شروع
     */
    private RectF computeStartBounds() {

        int dim = PlayerApp.dpToPx(50);
        float padding = dim / 2;

        float left = glyph.getRight() - padding;

        if (BookNavigator.getInstance().getDefaultDirection() == -2) {

            left = glyph.getLeft() - padding;
        }
        // The start handle sits above the glyph, with its bottom on the glyph's top.
        float top = glyph.getTop() - dim;

        return new RectF(left, top, left + dim, top + dim);
    }
}
