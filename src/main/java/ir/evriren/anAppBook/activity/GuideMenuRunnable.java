package ir.evriren.anAppBook.activity;

/** Guide tour step: points at the program guide control, then continues with the book info step. */
final class GuideMenuRunnable implements Runnable {
    final ShowSearchTextHintAgain owner;

    GuideMenuRunnable( ShowSearchTextHintAgain owner ) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The current hint is hidden before the next one is shown, so only one guide overlay is
        // visible at a time.
        owner.outer.activity.hideGuide();

        owner.outer.activity.guide.show(owner.outer.activity.guideButton, "راهنمای برنامه", new ProfileMenuRunnable(this));
    }
}
