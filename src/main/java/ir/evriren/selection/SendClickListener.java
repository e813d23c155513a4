/*
 * When send is clicked, the typed note is read. If it is empty, a prompt toast is shown and the
 * dialog stays open. Otherwise the dialog is dismissed and addNote saves the note over the current
 * selection.
 */
package ir.evriren.selection;

import android.view.View;
import android.widget.EditText;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.doayeArafe.R;

/**
 * شنونده کلیک ارسال یادداشت
 *
 */
final class SendClickListener implements View.OnClickListener {

    final SelectionView owner;
    final EditText input;

    SendClickListener(SelectionView owner, EditText input) {

        super();
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(View view) {

        String note = input.getText().toString();
        if (note.length() == 0)
            PlayerApp.showToast(PlayerApp.getAppContext().getString(R.string.msg_put_note));
        else {

            // لغو نمایش کادر محاوره
            owner.commentDialog.dismiss();

            // ذخیره یادداشت
            owner.addNote(note);
        }
    }
}
