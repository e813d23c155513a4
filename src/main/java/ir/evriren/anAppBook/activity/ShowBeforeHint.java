/*
 * Hint step after ShowNextPageHint: it walks eight outer links back to ReadActivity, resets the
 * inactivity timer, hints at prevPageButton and passes ShowMenuHint as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowBeforeHint implements Runnable {
    final ShowNextPageHint outer;

    ShowBeforeHint(ShowNextPageHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.outer.outer.outer.outer.outer.resetInactivityTimer();
        this.outer.outer.outer.outer.outer.outer.outer.outer.hintOverlay.showHintWithCallback(this.outer.outer.outer.outer.outer.outer.outer.outer.prevPageButton, "صفحه قبل", new ShowMenuHint(this));
    }
}
