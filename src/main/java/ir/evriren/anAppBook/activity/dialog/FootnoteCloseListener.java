/*
 * Click listener that closes the footnote dialog passed to its constructor, whichever view was
 * clicked.
 */
package ir.evriren.anAppBook.activity.dialog;

import android.view.View;

final class FootnoteCloseListener implements View.OnClickListener {
    final FootnoteDialog dialog;

    FootnoteCloseListener( FootnoteDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View ignoredView) {
        dialog.dismiss();
    }
}
