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
        owner.owner.owner.owner.owner.owner.outer.activity.hideGuide();

        owner.owner.owner.owner.owner.owner.outer.activity.guide.show(owner.owner.owner.owner.owner.owner.outer.activity.playSoundButton, "پخش صدا", new SentenceAdvanceStep(this));
    }
}
