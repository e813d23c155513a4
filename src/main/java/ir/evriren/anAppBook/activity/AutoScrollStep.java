package ir.evriren.anAppBook.activity;

final class AutoScrollStep implements Runnable {
    final AutoScrollTask outer;

    AutoScrollStep(AutoScrollTask task) {
        this.outer = task;
    }

    /**
     * Above 250 it scrolls down one pixel, below 250 up one pixel, and at exactly 250 not at all.
     */
    public final void run() {
        if (this.outer.speed > 250)
            this.outer.activity.scrollView.scrollBy(0, 1);
        else if (this.outer.speed < 250)
            this.outer.activity.scrollView.scrollBy(0, -1);
    }
}
