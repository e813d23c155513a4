/*
 * Stand-in for ui.popup.menu.ActionEntry of the outside quick-action menu library the app was
 * built against; not that library's code, just the members the app calls.
 */
package ui.popup.menu;

import android.graphics.drawable.Drawable;

/**
 * One entry of an ActionPopup: a title with an icon.
 */
public final class ActionEntry {

	final byte id;
	String title;
	Drawable icon;

	public ActionEntry(byte id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
