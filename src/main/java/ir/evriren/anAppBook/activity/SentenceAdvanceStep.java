/*
 * One step in the guide's hint chain. When run, it keeps the reading controls visible and points
 * the hint overlay at the next-sentence button, passing PageAdvanceStep as the callback, which
 * then highlights the next-page button.
 */
package ir.evriren.anAppBook.activity;

final class SentenceAdvanceStep implements Runnable {
    final SoundPopRunnable parent;

    SentenceAdvanceStep(SoundPopRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // The timer reset keeps the panels, including the highlighted button, from hiding under
        // the hint.
        parent.owner.owner.owner.owner.owner.owner.outer.activity.resetInactivityTimer();
        parent.owner.owner.owner.owner.owner.owner.outer.activity.hintOverlay.showHintWithCallback(parent.owner.owner.owner.owner.owner.owner.outer.activity.nextSentenceButton, "جمله بعد", new PageAdvanceStep(this));
    }
}
