package ir.evriren.anAppBook.activity;

/** Guide tour step: points at the sound toggle control, then continues with the play sound step. */
final class SoundToggleRunnable implements Runnable {
    final PreviewSettingsRunnable owner;

    SoundToggleRunnable( PreviewSettingsRunnable owner ) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The timer is reset first so that the navigator stays visible for the sound toggle hint.
        owner.owner.owner.owner.owner.outer.activity.resetInactivityTimer();

        owner.owner.owner.owner.owner.outer.activity.hintOverlay.showHintWithCallback(owner.owner.owner.owner.owner.outer.activity.audioButton, "فعالسازی/غیر فعالسازی صدا", new SoundPopRunnable(this));
    }
}
