/*
 * One step in a chain of guide hints. When run, it keeps the reading controls from auto-hiding and
 * points the hint overlay at the next-page button, passing ShowFirstHint as the step to run when
 * that hint is done.
 */
package ir.evriren.anAppBook.activity;

final class PageAdvanceStep implements Runnable {
    final SentenceAdvanceStep parent;

    PageAdvanceStep(SentenceAdvanceStep parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // The inactivity timer is reset first, so the panels holding the highlighted button stay
        // visible while the hint shows.
        parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.resetInactivityTimer();
        parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.hintOverlay.showHintWithCallback(parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.nextPageButton, "صفحه بعد", new ShowFirstHint(this));
    }
}
