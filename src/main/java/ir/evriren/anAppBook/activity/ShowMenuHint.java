/*
 * Last step of the reading-screen hint chain: after nine outer links back to ReadActivity, it
 * dismisses the hints, toggles navigation and fires a play/pause click.
 */
package ir.evriren.anAppBook.activity;

final class ShowMenuHint implements Runnable {
    final ShowBeforeHint outer;

    ShowMenuHint(ShowBeforeHint previous) {
        this.outer = previous;
    }

    public final void run() {
        ReadActivity.dismissHints(this.outer.outer.outer.outer.outer.outer.outer.outer.outer);
        this.outer.outer.outer.outer.outer.outer.outer.outer.outer.toggleNavigation();
        this.outer.outer.outer.outer.outer.outer.outer.outer.outer.playPauseButton.performClick();
    }
}
