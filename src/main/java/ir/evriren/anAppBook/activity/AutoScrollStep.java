/*
 * Moves the reader's scroll view one pixel per run: down when the task speed is above 250, up when
 * below, and not at all at 250.
 */
package ir.evriren.anAppBook.activity;

final class AutoScrollStep implements Runnable {
    final AutoScrollTask task;

    AutoScrollStep(AutoScrollTask task) {
        this.task = task;
    }

    public final void run() {
        if (this.task.speed > 250)
            this.task.activity.scrollView.scrollBy(0, 1);
        else if (this.task.speed < 250)
            this.task.activity.scrollView.scrollBy(0, -1);
    }
}
