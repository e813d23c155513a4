package ir.evriren.anAppBook.activity;

/**
 * Second guide step: hints the previous-page button and then chains to ShowThirdHint.
 */
final class ShowSecondHint implements Runnable {
    final ShowFirstHint outer;

    ShowSecondHint(ShowFirstHint previous) {
        this.outer = previous;
    }

    public final void run() {
        // Reaches the activity back through the whole chain, so every link's field back to it must
        // stay set.
        this.outer.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.resetInactivityTimer();
        this.outer.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.hintOverlay.showHintWithCallback(this.outer.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.prevPageButton, "صفحه قبل", new ShowThirdHint(this));
    }
}
