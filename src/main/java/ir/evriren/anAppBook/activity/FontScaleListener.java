/*
 * Pinch handling for ReadActivity built around the activity's shared zoomScale field. onScaleBegin
 * shows the font resizing panel. Each onScale multiplies and clamps zoomScale, then marks one of
 * the panel's five icons with the light drawable. onScaleEnd hides the panel and saves the size
 * through AppSettings, so the stored size only changes when a pinch ends.
 */
package ir.evriren.anAppBook.activity;

import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.doayeArafe.R;

/**
 * Pinch gesture listener that changes the reading font size and highlights the matching size indicator.
 */
final class FontScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    /**
     * Only reached through the package-private constructor below, which ignores its byte argument.
     */
    private FontScaleListener(ReadActivity activity) {
        this.activity = activity;
    }

    /**
     * The listener reads and writes zoomScale on this activity and uses its fontResizingPanel.
     */
    final ReadActivity activity;
    /**
     * The five icon fields are looked up from the panel again on every scale event, so they hold
     * the result of the most recent lookup.
     */
    ImageView fontIcon1;
    ImageView fontIcon2;
    ImageView fontIcon3;
    ImageView fontIcon4;
    ImageView fontIcon5;

    /**
     * The byte is never read; it only gives this constructor a signature different from the
     * private one.
     */
    FontScaleListener(ReadActivity activity, byte ignored) {
        this(activity);
    }

    /**
     * Multiplies the zoom by the change since the last event, keeps it in 14..32 and lights one of
     * five size icons.
     */
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Example: a zoom of 20 and a factor of 1.1 give 22 before clamping.
        this.activity.zoomScale *= detector.getScaleFactor();
        fontIcon1 = (ImageView) activity.fontResizingPanel.findViewById(R.id.imgFont1);
        fontIcon2 = (ImageView) activity.fontResizingPanel.findViewById(R.id.imgFont2);
        fontIcon3 = (ImageView) activity.fontResizingPanel.findViewById(R.id.imgFont3);
        fontIcon4 = (ImageView) activity.fontResizingPanel.findViewById(R.id.imgFont4);
        fontIcon5 = (ImageView) activity.fontResizingPanel.findViewById(R.id.imgFont5);

        // Clamping first keeps zoomScale in 14..32, so exactly one band below matches: 14, then
        // (14,19], (19,24], (24,28] and (28,32]. A pinch that drives the zoom down to 10 is
        // clamped to 14 and takes the first band.
        this.activity.zoomScale = Math.max(14.0F, Math.min(this.activity.zoomScale, 32.0F));
        if (this.activity.zoomScale == 14.0F) {
            fontIcon1.setImageResource(R.drawable.font_family_light);
            fontIcon2.setImageResource(R.drawable.font_family);
            fontIcon3.setImageResource(R.drawable.font_family);
            fontIcon4.setImageResource(R.drawable.font_family);
            fontIcon5.setImageResource(R.drawable.font_family);
        }
        else if (this.activity.zoomScale > 14.0F && this.activity.zoomScale <= 19.0F) {
            fontIcon1.setImageResource(R.drawable.font_family);
            fontIcon2.setImageResource(R.drawable.font_family_light);
            fontIcon3.setImageResource(R.drawable.font_family);
            fontIcon4.setImageResource(R.drawable.font_family);
            fontIcon5.setImageResource(R.drawable.font_family);
        }
        else if (this.activity.zoomScale > 19.0F && this.activity.zoomScale <= 24.0F) {
            fontIcon1.setImageResource(R.drawable.font_family);
            fontIcon2.setImageResource(R.drawable.font_family);
            fontIcon3.setImageResource(R.drawable.font_family_light);
            fontIcon4.setImageResource(R.drawable.font_family);
            fontIcon5.setImageResource(R.drawable.font_family);
        }
        else if (this.activity.zoomScale > 24.0F && this.activity.zoomScale <= 28.0F) {
            fontIcon1.setImageResource(R.drawable.font_family);
            fontIcon2.setImageResource(R.drawable.font_family);
            fontIcon3.setImageResource(R.drawable.font_family);
            fontIcon4.setImageResource(R.drawable.font_family_light);
            fontIcon5.setImageResource(R.drawable.font_family);
        }
        else if (this.activity.zoomScale > 28.0F && this.activity.zoomScale <= 32.0F) {
            fontIcon1.setImageResource(R.drawable.font_family);
            fontIcon2.setImageResource(R.drawable.font_family);
            fontIcon3.setImageResource(R.drawable.font_family);
            fontIcon4.setImageResource(R.drawable.font_family);
            fontIcon5.setImageResource(R.drawable.font_family_light);
        }


        // Returning true makes the next factor relative to this event, so the factors multiply up
        // to the whole pinch.
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Showing the panel and returning true lets the detector go on delivering onScale calls
        // for this gesture.
        this.activity.fontResizingPanel.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        this.activity.fontResizingPanel.setVisibility(View.GONE);
        // The cast truncates, so a zoom of 22.9 is stored as 22, while zoomScale itself keeps the
        // fraction for the next pinch.
        AppSettings.getInstance().setFontSize((int) this.activity.zoomScale);

    }
}
