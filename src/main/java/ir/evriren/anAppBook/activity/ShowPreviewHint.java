/*
 * Hint step after ShowSettingsHint: it walks six outer links to ReadActivity, resets the
 * inactivity timer, hints at seekBarPanel and passes ShowNextPageHint as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowPreviewHint implements Runnable {
    final ShowSettingsHint outer;

    ShowPreviewHint(ShowSettingsHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.outer.outer.outer.resetInactivityTimer();
        this.outer.outer.outer.outer.outer.outer.hintOverlay.showHintWithCallback(this.outer.outer.outer.outer.outer.outer.seekBarPanel, "پیمایشگر صفحات", new ShowNextPageHint(this));
    }
}
