/*
 * Runs on the handler that HideControlsTask posts it to. It starts the task's hide animation on
 * the action bar, navigator and seek bar panels and sets each of them GONE. It then calls the
 * activity's hidden and reset callbacks, in that order.
 */
package ir.evriren.anAppBook.activity;

import android.view.View;

final class HideControlsStep implements Runnable {
    final HideControlsTask task;

    HideControlsStep(HideControlsTask task) {
        this.task = task;
    }

    public final void run() {
        this.task.activity.actionBarLayout.startAnimation(this.task.hideAnimation);
        this.task.activity.navigatorPanel.startAnimation(this.task.hideAnimation);
        this.task.activity.seekBarPanel.startAnimation(this.task.hideAnimation);
        this.task.activity.actionBarLayout.setVisibility(View.GONE);
        this.task.activity.navigatorPanel.setVisibility(View.GONE);
        this.task.activity.seekBarPanel.setVisibility(View.GONE);
        ReadActivity.onControlsHidden(this.task.activity);
        ReadActivity.resetControls(this.task.activity);
    }
}
