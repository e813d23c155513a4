/*
 * Background countdown that lowers ReadActivity's inactiveSeconds by one each second until it
 * reaches zero. It then posts a HideControlsStep to the given handler, but only if the navigator
 * is visible and no guide is active.
 */
package ir.evriren.anAppBook.activity;

import android.os.Handler;
import android.view.animation.Animation;

final class HideControlsTask implements Runnable {
    final ReadActivity activity;
    final Animation hideAnimation;
    final Handler handler;

    HideControlsTask(ReadActivity activity, Animation hideAnimation, Handler handler) {
        this.activity = activity;
        this.hideAnimation = hideAnimation;
        this.handler = handler;
    }

    public final void run() {
        HideControlsStep step = new HideControlsStep(this);
        // inactiveSeconds is read again on each pass, so a value written elsewhere during the wait
        // lengthens or shortens the countdown.
        while (activity.inactiveSeconds > 0) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            activity.inactiveSeconds--;
        }
        if (activity.navigatorVisible && !activity.guideActive) {
            handler.post(step);
        }
    }
}
