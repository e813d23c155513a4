package ir.evriren.anAppBook.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.main.AppSettings;

/**
 * The guided tour: a see-through layer over the activity that shows one hint at a time, by the
 * view it tells of. A tap on the layer closes the hint and runs the next step. The layer is a
 * Dialog, so it can be shown from onCreate, before the activity's window is attached.
 */
public final class HintOverlay {

	private static final String shownKeyPrefix = "hintShown.";

	private final Activity activity;
	private Dialog dialog;
	private String infoText;
	private boolean highlight = true;

	public HintOverlay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Tells whether the hints under key were shown before; the first call for a key records it in
	 * the app's preferences and returns false, every later call returns true.
	 */
	public static boolean hasBeenShown(String key) {
		SharedPreferences prefs = AppSettings.getInstance().getPrefs();
		String name = shownKeyPrefix + key;
		if (prefs.getBoolean(name, false)) {
			return true;
		}
		// Recorded before the tour is shown, so a tour that is cut short is not shown again.
		// commit stores it at once.
		prefs.edit().putBoolean(name, true).commit();
		return false;
	}

	/**
	 * The text that showInfo shows.
	 */
	public final void setInfoText(String text) {
		infoText = text;
	}

	/**
	 * The next hint shown leaves its view unmarked; the hints after it mark theirs again.
	 */
	public final void disableHighlight() {
		highlight = false;
	}

	/**
	 * Shows the info text in the middle of the screen; root is the view that fills the screen.
	 */
	public final void showInfo(View root, Runnable next) {
		show(root, infoText, next, true);
	}

	/**
	 * Shows text by target and marks target; a tap closes the hint and runs next.
	 */
	public final void showHintWithCallback(View target, String text, Runnable next) {
		show(target, text, next, false);
	}

	/**
	 * The last hint of a tour: shown as showHintWithCallback shows it, and a tap only closes it.
	 */
	public final void showHintText(View target, String text) {
		show(target, text, null, false);
	}

	public final boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Closes the hint without running its next step.
	 */
	public final void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// Cleared so isShowing turns false and a second dismiss does nothing.
			dialog = null;
		}
	}

	private void show(View target, String text, Runnable next, boolean centered) {
		// Only one layer is kept over the activity; the earlier hint's next step does not run.
		dismiss();
		boolean marked = highlight;
		// Reset before the view is built, so the hint after this one marks its view again.
		highlight = true;
		dialog = new OverlayDialog(activity);
		dialog.setContentView(new HintView(activity, target, text, next, marked, centered));
		dialog.show();
	}

	/**
	 * A full-screen see-through dialog; Back goes on to the activity, whose onBackPressed decides
	 * what to do with a showing hint.
	 */
	private static final class OverlayDialog extends Dialog {
		private final Activity owner;

		OverlayDialog(Activity owner) {
			// A see-through, full-screen window with no title, so the activity shows through the
			// dimming.
			super(owner, android.R.style.Theme_Translucent_NoTitleBar);
			this.owner = owner;
		}

		@Override
		public void onBackPressed() {
			// Dialog would cancel itself on Back by default; forwarding instead leaves the hint
			// open unless the activity closes it.
			owner.onBackPressed();
		}
	}

	/**
	 * Dims everything but the marked view, frames that view and puts the text below it when it is
	 * in the upper half of the screen, above it otherwise.
	 */
	private final class HintView extends FrameLayout implements View.OnClickListener {
		private final View target;
		private final Runnable next;
		private final boolean marked;
		private final boolean centered;
		private final TextView label;
		private final Paint dimPaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Rect targetRect = new Rect();
		private final int[] ownLocation = new int[2];
		private final int[] targetLocation = new int[2];

		HintView(Context context, View target, String text, Runnable next, boolean marked, boolean centered) {
			super(context);
			this.target = target;
			this.next = next;
			this.marked = marked;
			this.centered = centered;
			// FrameLayout skips onDraw by default; without this the dimming and the frame are not
			// drawn.
			setWillNotDraw(false);

			// Black at alpha 0xB0 (176 of 255), so the activity stays faintly visible.
			dimPaint.setColor(0xB0000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(PlayerApp.dpToPx(2));

			label = new TextView(context);
			label.setText(text);
			label.setTextColor(Color.WHITE);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			label.setGravity(Gravity.CENTER);
			int padding = PlayerApp.dpToPx(16);
			label.setPadding(padding, padding, padding, padding);
			FontHelper.applyFont(label);
			addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// A tap anywhere on the layer advances, including over the marked view, which lies in
			// another window and does not get the tap.
			setOnClickListener(this);
		}

		/**
		 * The target's bounds in this view's coordinates; the dialog window need not start where
		 * the activity's does.
		 */
		private void findTarget() {
			getLocationOnScreen(ownLocation);
			target.getLocationOnScreen(targetLocation);
			// E.g. target at screen (40, 300) and layer at (0, 24) give left 40 and top 276.
			int left = targetLocation[0] - ownLocation[0];
			int top = targetLocation[1] - ownLocation[1];
			targetRect.set(left, top, left + target.getWidth(), top + target.getHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			findTarget();
			int height = bottom - top;
			int labelHeight = label.getMeasuredHeight();
			int labelTop;
			if (centered) {
				// E.g. a 1000-pixel layer and a 200-pixel label give labelTop 400.
				labelTop = (height - labelHeight) / 2;
			} else if (targetRect.centerY() < height / 2) {
				labelTop = targetRect.bottom;
			} else {
				labelTop = targetRect.top - labelHeight;
			}
			// Keeps the label on screen: with a 1000-pixel layer and a 200-pixel label, labelTop
			// stays between 0 and 800. A label taller than the layer starts at 0.
			labelTop = Math.max(0, Math.min(labelTop, height - labelHeight));
			label.layout(0, labelTop, right - left, labelTop + labelHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Measured again at each draw, as the target can still move after layout when the hint
			// is shown before the activity is laid out.
			findTarget();
			canvas.save();
			if (marked) {
				// Leaves the target out of the dimming; restore comes before the frame so the
				// frame's stroke is not clipped.
				canvas.clipRect(targetRect, Region.Op.DIFFERENCE);
			}
			canvas.drawPaint(dimPaint);
			canvas.restore();
			if (marked) {
				canvas.drawRect(targetRect, framePaint);
			}
		}

		public void onClick(View view) {
			// Closed before next runs, so a step that opens the next hint, or closes all hints as
			// ShowFourthHint does, finds no layer left open.
			HintOverlay.this.dismiss();
			if (next != null) {
				next.run();
			}
		}
	}
}
