package ir.evriren.anAppBook.activity;

/** Guide tour step: points at the display settings control, then continues with the page navigator step. */
final class SettingsMenuRunnable implements Runnable {
    final ProfileMenuRunnable owner;

    SettingsMenuRunnable( ProfileMenuRunnable owner ) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Each step reaches the activity one owner level deeper than the step before it, so adding
        // a step adds one more owner hop.
        owner.owner.owner.outer.activity.resetInactivityTimer();

        owner.owner.owner.outer.activity.hintOverlay.showHintWithCallback(owner.owner.owner.outer.activity.configButton, "تنظیمات صفحه نمایش", new PreviewSettingsRunnable(this));
    }
}
