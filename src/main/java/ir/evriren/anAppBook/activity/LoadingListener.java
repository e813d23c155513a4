package ir.evriren.anAppBook.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import ir.evriren.player.BookNavigator;
import ir.evriren.anAppBook.util.HintOverlay;
import ir.evriren.anAppBook.util.LoadListener;

/**
 * Shows the loading animation of ReadActivity and starts the guide once loading is done, if it was not shown yet.
 */
final class LoadingListener implements LoadListener {
    final ReadActivity activity;

    LoadingListener(ReadActivity activity) {
        this.activity = activity;
    }

    /**
     * Assumes the view background is an AnimationDrawable.
     */
    public final void onStart() {
        this.activity.pageLoadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.activity.pageLoadingView.getBackground()).start();
    }

    public final void onFinish() {
        this.activity.pageLoadingView.setVisibility(View.GONE);
        HintOverlay overlay = this.activity.hintOverlay;
        // The guide starts only the first time for this activity class.
        if (!HintOverlay.hasBeenShown(this.activity.getLocalClassName())) {
            // The audio length decides which of the two guide sequences runs.
            if (BookNavigator.getInstance().bookFile.getAudioLength() > 30L) {
                this.activity.startGuide();
            } else {
                this.activity.startGuideAlt();
            }
        }
    }
}
