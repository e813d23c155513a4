package ir.evriren.anAppBook.activity;

/** Guide tour step: points at the page navigator, then continues with the sound toggle step. */
final class PreviewSettingsRunnable implements Runnable {
    final SettingsMenuRunnable owner;

    PreviewSettingsRunnable( SettingsMenuRunnable owner ) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Adding a step in the middle means updating the owner depth used by every later step.
        owner.owner.owner.owner.outer.activity.resetInactivityTimer();

        owner.owner.owner.owner.outer.activity.hintOverlay.showHintWithCallback(owner.owner.owner.owner.outer.activity.seekBarPanel, "پیمایشگر صفحات", new SoundToggleRunnable(this));
    }
}
