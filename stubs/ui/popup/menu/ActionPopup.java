/*
 * Stand-in for ui.popup.menu.ActionPopup of the outside quick-action menu library the app was
 * built against; not that library's code, just the members the app calls. Its views are built in
 * code, so it needs no resources.
 */
package ui.popup.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A row of entries in a PopupWindow; tapping one tells the OnEntryClickListener its position and
 * closes the popup.
 */
public final class ActionPopup {

	private final Context context;
	private final LinearLayout row;
	private final PopupWindow window;
	private OnEntryClickListener entryClickListener;
	private PopupListener popupListener;

	public ActionPopup(Context context) {
		this.context = context;
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
	}

	/** Adds the entry after those already added: its title with the icon above it. */
	public void addEntry(ActionEntry entry) {
		final int position = row.getChildCount();
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

		TextView view = new TextView(context);
		view.setText(entry.title);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		view.setCompoundDrawablesWithIntrinsicBounds(null, entry.icon, null, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entryClickListener != null) {
					entryClickListener.onEntryClick(position);
				}
				dismiss();
			}
		});
		row.addView(view);
	}

	public void setOnEntryClickListener(OnEntryClickListener listener) {
		entryClickListener = listener;
	}

	public void setPopupListener(PopupListener listener) {
		popupListener = listener;
	}

	/**
	 * Shows the popup across the anchor's width, at the anchor's top edge when above is true and
	 * at its bottom edge otherwise.
	 */
	public void show(View anchor, boolean above) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		if (above) {
			window.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]);
		} else {
			int screenHeight = anchor.getRootView().getHeight();
			int bottomGap = screenHeight - (location[1] + anchor.getHeight());
			window.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomGap);
		}
	}

	public void dismiss() {
		window.dismiss();
	}
}
