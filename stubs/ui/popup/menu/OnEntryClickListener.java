/*
 * Stand-in for ui.popup.menu.OnEntryClickListener of the outside quick-action menu library the app
 * was built against; not that library's code, just the member the app implements.
 */
package ui.popup.menu;

/**
 * Told which entry of an ActionPopup was tapped.
 */
public interface OnEntryClickListener {

	/** position is the entry's index, in the order the entries were added. */
	void onEntryClick(int position);
}
