/*
 * Hint step after ShowPreviewHint: it walks seven outer links to ReadActivity, resets the
 * inactivity timer, hints at nextPageButton and passes ShowBeforeHint as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowNextPageHint implements Runnable {
    final ShowPreviewHint outer;

    ShowNextPageHint(ShowPreviewHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.outer.outer.outer.outer.resetInactivityTimer();
        this.outer.outer.outer.outer.outer.outer.outer.hintOverlay.showHintWithCallback(this.outer.outer.outer.outer.outer.outer.outer.nextPageButton, "صفحه بعد", new ShowBeforeHint(this));
    }
}
