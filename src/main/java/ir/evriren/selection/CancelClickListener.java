/*
 * Closes the owning view's comment dialog when cancel is clicked, without saving any note text.
 */
package ir.evriren.selection;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final SelectionView owner;

    CancelClickListener(SelectionView owner) {

        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) { owner.commentDialog.dismiss(); }
}
