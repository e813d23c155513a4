/*
 * Attached as the action popup's PopupListener and keeps a reference to the owning SelectionView.
 */
package ir.evriren.selection;

import ui.popup.menu.PopupListener;

final class MenuListener implements PopupListener {

    final SelectionView view;

    MenuListener(SelectionView view) {

        super();
        this.view = view;
    }
}
