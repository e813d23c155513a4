/*
 * Shows inflated content in a PopupWindow next to an anchor view, flipping it above the anchor or
 * shifting it left when the screen edge would cut it off. inflateContent must run before
 * bindClickIds and show, since both read the content view it sets. A click on a bound view goes to
 * the optional listener and then dismisses the popup, and a touch outside also dismisses it.
 */
package ir.evriren.anAppBook.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.doayeArafe.R;

public final class AnnotationPopup implements View.OnTouchListener, View.OnClickListener {
	private Context context;
	private View contentView;
	private PopupWindow popup;
	private Drawable background;
	private View anchor;
	private View.OnClickListener clickListener;
	private WindowManager windowManager;

	public AnnotationPopup(View anchor) {
		this.context = anchor.getContext();
		this.anchor = anchor;
		this.popup = new PopupWindow(this.context);
		this.windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		this.popup.setTouchInterceptor(this);
	}

	/**
	 * The offsets are showAsDropDown offsets from the anchor's bottom-left corner, and either may
	 * be replaced below. Throws IllegalStateException when no content has been inflated.
	 */
	public final void show(int offsetX, int offsetY) {
		if (this.contentView == null)
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		if (this.background == null)
			this.popup.setBackgroundDrawable(new BitmapDrawable());
		else {
			this.popup.setBackgroundDrawable(this.background);
		}

		this.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popup.setTouchable(true);
		this.popup.setFocusable(true);
		this.popup.setOutsideTouchable(true);

		int height = this.windowManager.getDefaultDisplay().getHeight();
		int width = this.windowManager.getDefaultDisplay().getWidth();

		int[] location = new int[2];
		this.anchor.getLocationOnScreen(location);

		Rect rect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		this.contentView.measure(-2, -2);

		int yPos = offsetY;

		// Show above the anchor when there is no room below it.
		if (rect.bottom - 5 + this.contentView.getMeasuredHeight() > height) {
			// Example: with content 300 px tall and an anchor 50 px tall, yPos = -5 - 300 - 50 =
			// -355, which lifts the popup from below the anchor to just above it; offsetY is
			// dropped.
			yPos = -5 - this.contentView.getMeasuredHeight()
					- this.anchor.getHeight();
		}

		int xPos = offsetX;

		// Shifts left so the popup ends at the screen edge; the offset is from the anchor's left.
		if (this.anchor.getLeft() + this.contentView.getMeasuredWidth() > width) {
			xPos = width - contentView.getMeasuredWidth() - location[0];
		}

		this.popup.showAsDropDown(this.anchor, xPos, yPos);
	}

	public final void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Always inflates the qa_annot_mgr layout; the ids only choose which of its views get the
	 * named font.
	 */
	public final void inflateContent(int... resourceIds) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.qa_annot_mgr, null);
		this.contentView = view;
		this.popup.setContentView(view);

		for (int resourceId : resourceIds)
			FontHelper.applyFont(view.findViewById(resourceId),"irsans");
	}

	/**
	 * Each id must name a view in the inflated content, or findViewById returns null and
	 * setOnClickListener throws.
	 */
	public final void bindClickIds(int... resourceIds) {
		for (int resourceId : resourceIds)
			this.contentView.findViewById(resourceId).setOnClickListener(this);
	}

	@Override
	public final void onClick(View view) {
		if (this.clickListener != null) {
			this.clickListener.onClick(view);
		}
		this.popup.dismiss();
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Only outside touches are consumed; returning false lets the window handle the rest.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.popup.dismiss();
			return true;
		}
		return false;
	}
}
