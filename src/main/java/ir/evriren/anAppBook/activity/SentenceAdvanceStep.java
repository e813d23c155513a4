package ir.evriren.anAppBook.activity;

/**
 * One step of the guide chain. It points out the next-sentence button and then hands off to the
 * next-page step.
 */
final class SentenceAdvanceStep implements Runnable {
    final GuideStep parent;

    SentenceAdvanceStep(GuideStep parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // The long parent chain leads back to the reading activity.
        parent.parent.parent.parent.parent.parent.parent.parent.parent.resetInactivityTimer();
        parent.parent.parent.parent.parent.parent.parent.parent.parent.hintOverlay.showHintWithCallback(parent.parent.parent.parent.parent.parent.parent.parent.parent.nextSentenceButton, "جمله بعد", new PageAdvanceStep(this));
    }
}
