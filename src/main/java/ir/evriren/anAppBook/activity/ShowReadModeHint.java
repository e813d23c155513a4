/*
 * Opens the second reading-screen hint chain: it resets ReadActivity's inactivity timer, hints at
 * bookmarkButton and passes ShowSearchTextHintAgain as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowReadModeHint implements Runnable {
    final ReadActivity activity;

    ShowReadModeHint(ReadActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.resetInactivityTimer();
        this.activity.hintOverlay.showHintWithCallback(this.activity.bookmarkButton, "نشانه گذاری", new ShowSearchTextHintAgain(this));
    }
}
