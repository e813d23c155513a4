/*
 * Hint step after ShowSearchTextHint: it walks three outer links to ReadActivity, resets the
 * inactivity timer, hints at guideButton and passes ShowBookInfoHint as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowNavigationHint implements Runnable {
    final ShowSearchTextHint outer;

    ShowNavigationHint(ShowSearchTextHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.resetInactivityTimer();
        this.outer.outer.outer.hintOverlay.showHintWithCallback(this.outer.outer.outer.guideButton, "راهنمای برنامه", new ShowBookInfoHint(this));
    }
}
