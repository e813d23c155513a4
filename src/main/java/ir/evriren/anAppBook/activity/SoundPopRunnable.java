package ir.evriren.anAppBook.activity;

/** Guide tour step: points at the play sound control, then continues with the next step. */
final class SoundPopRunnable implements Runnable {
    final SoundToggleRunnable owner;

    SoundPopRunnable( SoundToggleRunnable owner ) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // This step reaches the activity through six owner hops, one for each earlier step in the
        // chain.
        owner.owner.owner.owner.owner.owner.outer.activity.resetInactivityTimer();

        owner.owner.owner.owner.owner.owner.outer.activity.hintOverlay.showHintWithCallback(owner.owner.owner.owner.owner.owner.outer.activity.playPauseButton, "پخش صدا", new SentenceAdvanceStep(this));
    }
}
