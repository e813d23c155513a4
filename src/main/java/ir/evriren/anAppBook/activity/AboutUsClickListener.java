/*
 * Click handler that, on any click, opens the official site through PlayerApp, passing the
 * AboutUsActivity it was built with.
 */
package ir.evriren.anAppBook.activity;

import android.view.View;

import ir.evriren.anAppBook.main.PlayerApp;

final class AboutUsClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    AboutUsClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        PlayerApp.openOfficialSite(this.activity);
    }
}
