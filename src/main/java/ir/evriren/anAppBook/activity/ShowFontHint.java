/*
 * Opens the reading-screen hint chain: it resets ReadActivity's inactivity timer, hints at
 * bookmarkButton and passes ShowSearchTextHint as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowFontHint implements Runnable {
    final ReadActivity outer;

    ShowFontHint(ReadActivity activity) {
        this.outer = activity;
    }

    public final void run() {
        this.outer.resetInactivityTimer();
        this.outer.hintOverlay.showHintWithCallback(this.outer.bookmarkButton, "نشانه گذاری", new ShowSearchTextHint(this));
    }
}
