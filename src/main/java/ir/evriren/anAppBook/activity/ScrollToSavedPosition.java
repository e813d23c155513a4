/*
 * Scrolls the reader's scroll view vertically to the page view's offset, cut to an int pixel
 * position.
 */
package ir.evriren.anAppBook.activity;

final class ScrollToSavedPosition implements Runnable {
    final ReadActivity activity;

    ScrollToSavedPosition(ReadActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.scrollView.scrollTo(0, (int) this.activity.pageView.getOffset());
    }
}
