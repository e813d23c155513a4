/*
 * Background runnable that wraps a run of single-pixel scroll steps between ReadActivity's start
 * and end callbacks. Each pass posts one AutoScrollStep to the scroll view, so the scrolling
 * itself happens on the UI thread.
 */
package ir.evriren.anAppBook.activity;

final class AutoScrollTask implements Runnable {
    final ReadActivity activity;
    final int speed;

    AutoScrollTask(ReadActivity activity, int speed) {
        this.activity = activity;
        this.speed = speed;
    }

    public final void run() {
        ReadActivity.onAutoScrollStart(this.activity);

        // Moves scrollValue one step toward 250 on each pass, so it makes |speed-250| passes:
        // speed 300 gives 50 and speed 250 gives none.
        for (int scrollValue = this.speed; scrollValue != 250; ) {
            // Stops early once the activity's autoScrolling flag is set; the end callback below
            // still runs.
            if (this.activity.autoScrolling)
                break;

            if (scrollValue > 250) {
                --scrollValue;
            } else {
                ++scrollValue;
            }

            this.activity.scrollView.post(new AutoScrollStep(this));

            try {
                // The delay is kept within 1..10 ms: speed 10 gives 50, cut to 10, and speed 300
                // gives 1.
                int sleepTime = 500 / this.speed;
                if (sleepTime <= 0) {
                    sleepTime = 1;
                } else if (sleepTime > 10) {
                    sleepTime = 10;
                }

                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        ReadActivity.onAutoScrollEnd(this.activity);
    }
}
