package ir.evriren.anAppBook.activity;

/** Guide tour step: points at the program guide control, then continues with the book info step. */
final class GuideMenuRunnable implements Runnable {
    final ShowSearchTextHintAgain owner;

    GuideMenuRunnable( ShowSearchTextHintAgain owner ) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The inactivity timer is reset before the hint is shown, so the controls stay visible
        // while it points at them.
        owner.outer.activity.resetInactivityTimer();

        owner.outer.activity.hintOverlay.showHintWithCallback(owner.outer.activity.guideButton, "راهنمای برنامه", new ProfileMenuRunnable(this));
    }
}
