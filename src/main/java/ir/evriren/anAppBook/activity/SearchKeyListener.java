/*
 * Treats an Enter key press as a tap on SearchActivity's search button. It acts on key down only,
 * so the matching key up does not search again.
 */
package ir.evriren.anAppBook.activity;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
    final SearchActivity activity;

    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            this.activity.onClick(this.activity.searchButton);
        }

        // Returning false leaves the key event unconsumed.
        return false;
    }
}
