package ir.evriren.anAppBook.activity;

/**
 * Final step of the ShowReadModeHint chain: closes the hints instead of showing another one, as
 * ShowMenuHint ends the ShowFontHint chain.
 */
final class ShowFourthHint implements Runnable {
    /**
     * The previous step; the reading activity is reached by walking back through the chain of
     * enclosing steps and their owners.
     */
    final ShowThirdHint outer;

    ShowFourthHint(ShowThirdHint previous) {
        this.outer = previous;
    }

    public final void run() {
        // Hints are dismissed first, then navigation is toggled and playback is clicked, in that
        // order.
        ReadActivity.dismissHints(this.outer.outer.outer.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity);
        this.outer.outer.outer.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.toggleNavigation();
        this.outer.outer.outer.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.playPauseButton.performClick();
    }
}
