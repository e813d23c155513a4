/*
 * First step of a guide chain that reaches ReadActivity from PageAdvanceStep through a long path
 * of parent, owner and outer links. It resets the activity's inactivity timer, hints at
 * prevSentenceButton and passes ShowSecondHint as the next step.
 */
package ir.evriren.anAppBook.activity;

final class ShowFirstHint implements Runnable {
    final PageAdvanceStep outer;

    ShowFirstHint(PageAdvanceStep previous) {
        this.outer = previous;
    }

    public final void run() {
        this.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.resetInactivityTimer();
        this.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.hintOverlay.showHintWithCallback(this.outer.parent.parent.owner.owner.owner.owner.owner.owner.outer.activity.prevSentenceButton, "\u062c\u0645\u0644\u0647 \u0642\u0628\u0644", new ShowSecondHint(this));
    }
}
