/*
 * Handles taps on the selection popup menu: entry 0 saves the current selection as a highlight,
 * and entry 1 builds and shows a full-width comment dialog whose send and cancel buttons are wired
 * back to the same SelectionView. Any other position does nothing.
 */
package ir.evriren.selection;

import android.app.Dialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

import ui.popup.menu.OnEntryClickListener;

final class HighlightMenuListener implements OnEntryClickListener {

    final SelectionView view;

    HighlightMenuListener(SelectionView view) {

        super();
        this.view = view;
    }

    @Override
    public final void onEntryClick(int position) {

        // Positions follow the order SelectionView adds its entries: highlight, then note, then
        // more.
        if (position == 0) {

            Log.e("SelectionLog", "highlight");
            view.addHighlight();

        } else if (position == 1) {

            Log.e("SelectionLog", "note");

            // The dialog is stored on the view so that the send and cancel listeners can dismiss
            // it later.
            view.commentDialog = new Dialog(view.activity);

            // requestFeature must run before setContentView, so the no-title feature is requested
            // first.
            view.commentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            view.commentDialog.getWindow().setBackgroundDrawableResource(R.color.White);

            view.commentDialog.setContentView(R.layout.comment_dialog);
            view.commentDialog.setCancelable(true);

            EditText txtComment = (EditText) view.commentDialog.findViewById(R.id.edtComment);

            Button btnSend = (Button) view.commentDialog.findViewById(R.id.btnSend);
            Button btnCancel = (Button) view.commentDialog.findViewById(R.id.btnCancel);

            btnSend.setOnClickListener(new SendClickListener(view, txtComment));
            btnCancel.setOnClickListener(new CancelClickListener(view));

            // Copying the current attributes keeps the other window settings and overrides only
            // width and height.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(view.commentDialog.getWindow().getAttributes());

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            view.commentDialog.getWindow().setAttributes(params);

            FontHelper.applyFont(btnSend, "irsans");
            FontHelper.applyFont(btnCancel);
            FontHelper.applyFont(view.commentDialog.findViewById(R.id.tvTitle), "royaBold");

            view.commentDialog.show();

            // Keeps the soft keyboard open for the note field once the dialog is showing.
            view.commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
