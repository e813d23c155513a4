/*
 * Second step of the ShowReadModeHint chain: it reaches the activity through one link, resets the
 * inactivity timer, hints at showSearchButton and passes GuideMenuRunnable as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowSearchTextHintAgain implements Runnable {
    final ShowReadModeHint outer;

    ShowSearchTextHintAgain(ShowReadModeHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.activity.resetInactivityTimer();
        this.outer.activity.hintOverlay.showHintWithCallback(this.outer.activity.showSearchButton, "جستجو در متن", new GuideMenuRunnable(this));
    }
}
