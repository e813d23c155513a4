package ir.evriren.anAppBook.activity;

/** Guide tour step: points at the sound toggle control, then continues with the play sound step. */
final class SoundToggleRunnable implements Runnable {
    final PreviewSettingsRunnable owner;

    SoundToggleRunnable( PreviewSettingsRunnable owner ) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The hint is hidden first so that the sound toggle hint replaces the page navigator hint.
        owner.owner.owner.owner.owner.outer.activity.hideGuide();

        owner.owner.owner.owner.owner.outer.activity.guide.show(owner.owner.owner.owner.owner.outer.activity.soundToggleButton, "فعالسازی/غیر فعالسازی صدا", new SoundPopRunnable(this));
    }
}
