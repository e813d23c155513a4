/*
 * Stand-in for ui.popup.menu.PopupListener of the outside quick-action menu library the app was
 * built against; not that library's code. The app's listener (selection/MenuListener) implements
 * no callbacks, so none are declared.
 */
package ui.popup.menu;

/**
 * A listener an ActionPopup can be given; it declares no callbacks.
 */
public interface PopupListener {
}
