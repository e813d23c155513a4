/*
 * Hint step after ShowBookInfoHint: it walks five outer links to ReadActivity, resets the
 * inactivity timer, hints at configButton and passes ShowPreviewHint as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowSettingsHint implements Runnable {
    final ShowBookInfoHint outer;

    ShowSettingsHint(ShowBookInfoHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.outer.outer.resetInactivityTimer();
        this.outer.outer.outer.outer.outer.hintOverlay.showHintWithCallback(this.outer.outer.outer.outer.outer.configButton, "تنظیمات صفحه نمایش", new ShowPreviewHint(this));
    }
}
