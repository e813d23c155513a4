package ir.evriren.anAppBook.activity;

/**
 * Guide step that points out the next-page button and then passes control to ShowFirstHint.
 */
final class PageAdvanceStep implements Runnable {
    final SentenceAdvanceStep parent;

    PageAdvanceStep(SentenceAdvanceStep parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // One link deeper than the previous step in the chain, ending at the same reading
        // activity.
        parent.parent.parent.parent.parent.parent.parent.parent.parent.parent.resetInactivityTimer();
        parent.parent.parent.parent.parent.parent.parent.parent.parent.parent.hintOverlay.showHintWithCallback(parent.parent.parent.parent.parent.parent.parent.parent.parent.parent.nextPageButton, "صفحه بعد", new ShowFirstHint(this));
    }
}
