/*
 * Hint step after ShowNavigationHint: it walks four outer links to ReadActivity, resets the
 * inactivity timer, hints at infoButton and passes ShowSettingsHint as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowBookInfoHint implements Runnable {
    final ShowNavigationHint outer;

    ShowBookInfoHint(ShowNavigationHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.outer.resetInactivityTimer();
        this.outer.outer.outer.outer.hintOverlay.showHintWithCallback(this.outer.outer.outer.outer.infoButton, "مشخصات و عملیات کتاب", new ShowSettingsHint(this));
    }
}
