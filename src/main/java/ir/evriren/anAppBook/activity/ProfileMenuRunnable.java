package ir.evriren.anAppBook.activity;

/** Guide tour step: points at the book info control, then continues with the display settings step. */
final class ProfileMenuRunnable implements Runnable {
    final GuideMenuRunnable owner;

    ProfileMenuRunnable( GuideMenuRunnable owner ) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.outer.activity.resetInactivityTimer();

        // The next step keeps a reference to this one, so the whole chain of steps reaches the
        // activity through owner fields.
        owner.owner.outer.activity.hintOverlay.showHintWithCallback(owner.owner.outer.activity.infoButton, "مشخصات و عملیات کتاب", new SettingsMenuRunnable(this));
    }
}
