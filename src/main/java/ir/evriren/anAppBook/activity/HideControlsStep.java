package ir.evriren.anAppBook.activity;

import android.view.View;

/**
 * Runs on the UI thread through the handler; starts the hide animations and then marks the views
 * GONE.
 */
final class HideControlsStep implements Runnable {
    final HideControlsTask outer;

    HideControlsStep(HideControlsTask task) {
        this.outer = task;
    }

    public final void run() {
        this.outer.activity.actionBarLayout.startAnimation(this.outer.hideAnimation);
        this.outer.activity.navigatorPanel.startAnimation(this.outer.hideAnimation);
        this.outer.activity.seekBarPanel.startAnimation(this.outer.hideAnimation);
        this.outer.activity.actionBarLayout.setVisibility(View.GONE);
        this.outer.activity.navigatorPanel.setVisibility(View.GONE);
        this.outer.activity.seekBarPanel.setVisibility(View.GONE);
        // The activity's state hooks run after the views are hidden.
        ReadActivity.onControlsHidden(this.outer.activity);
        ReadActivity.resetControls(this.outer.activity);
    }
}
