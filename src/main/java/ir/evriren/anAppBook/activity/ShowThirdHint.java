/*
 * Third step of the chain that starts at ShowFirstHint. It reaches ReadActivity back through
 * ShowSecondHint, ShowFirstHint and the same parent and owner path, so each of those links must
 * stay set. It resets the inactivity timer, hints at syncButton and passes ShowFourthHint as the
 * next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowThirdHint implements Runnable {
    final ShowSecondHint outer;

    ShowThirdHint(ShowSecondHint previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.outer.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.resetInactivityTimer();
        this.outer.outer.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.hintOverlay.showHintWithCallback(this.outer.outer.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.syncButton, "فعال سازی/توقف حرکت خودکار متن و صدا", new ShowFourthHint(this));
    }
}
