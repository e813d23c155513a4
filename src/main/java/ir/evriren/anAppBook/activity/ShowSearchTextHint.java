/*
 * Hint step after ShowFontHint: it walks two outer links to ReadActivity, resets the inactivity
 * timer, hints at showSearchButton and passes ShowNavigationHint as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowSearchTextHint implements Runnable {
    final ShowFontHint outer;

    ShowSearchTextHint(ShowFontHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.resetInactivityTimer();
        this.outer.outer.hintOverlay.showHintWithCallback(this.outer.outer.showSearchButton, "جستجو در متن", new ShowNavigationHint(this));
    }
}
