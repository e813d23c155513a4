/*
 * Places children one after another along a line and starts a new line when a child would pass the
 * available size or asks for a break. onMeasure does the work: it measures each visible child,
 * computes its position and stores it in the child's LayoutParams. onLayout only applies those
 * stored positions, so it depends on a measure pass having run first. The measure loop is written
 * for horizontal flow and swaps each child's width and height for vertical flow. Spacing and
 * orientation come from XML attributes, a child's own spacing overrides the layout's, and
 * debugDraw overlays arrows and break marks.
 */
package ir.evriren.anAppBook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ir.evriren.res.ResourceIds;

public class FlowLayout extends ViewGroup {

	/**
	 * Default gaps in pixels, used only for children whose LayoutParams leave rightSpacing or
	 * bottomSpacing unset.
	 */
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	// 0 means horizontal flow, anything else vertical flow
	private int orientation = 0;
	/**
	 * When true, drawChild draws the spacing and break markers over each child.
	 */
	private boolean debugDraw = false;

	public FlowLayout(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public FlowLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	/**
	 * Stroke width 2 with anti-aliasing; drawChild builds fresh paints on every call while
	 * debugDraw is on.
	 */
	private static Paint createPaint(final int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(2);
		return paint;
	}

	/**
	 * The TypedArray is recycled in finally, so it is released even when reading an attribute
	 * throws.
	 */
	private void readAttributes(final Context context, final AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.flowLayoutAttrs);

		try {
			// Attribute indices 0 to 3 must match the order of ResourceIds.flowLayoutAttrs.
			horizontalSpacing = a
					.getDimensionPixelSize(0, 0);
			verticalSpacing = a.getDimensionPixelSize(1, 0);
			orientation = a.getInteger(2, 0);
			debugDraw = a.getBoolean(3, false);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Only FlowLayout.LayoutParams pass this check. ViewGroup converts any other params through
	 * generateLayoutParams(p), which keeps the casts in onMeasure, onLayout and drawChild valid.
	 */
	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
		return p instanceof FlowLayout.LayoutParams;
	}

	@Override
	protected boolean drawChild(final Canvas canvas, final View child,
			final long drawingTime) {
		// The child is drawn first, so the debug lines appear on top of it.
		final boolean more = super.drawChild(canvas, child, drawingTime);
		if (debugDraw) {
			final Paint childPaint = createPaint(Color.YELLOW);
			final Paint flowPaint = createPaint(Color.GREEN);
			final Paint breakPaint = createPaint(Color.RED);
			final LayoutParams childLayoutParams = (LayoutParams) child
					.getLayoutParams();
			if (childLayoutParams.rightSpacing > 0) {
				final float x = child.getRight();
				final float y = child.getTop() + child.getHeight() / 2.0f;
				canvas.drawLine(x, y, x + childLayoutParams.rightSpacing, y,
						childPaint);
				canvas.drawLine(x + childLayoutParams.rightSpacing - 4, y - 4, x
						+ childLayoutParams.rightSpacing, y, childPaint);
				canvas.drawLine(x + childLayoutParams.rightSpacing - 4, y + 4, x
						+ childLayoutParams.rightSpacing, y, childPaint);
			} else if (horizontalSpacing > 0) {
				final float x = child.getRight();
				final float y = child.getTop() + child.getHeight() / 2.0f;
				canvas.drawLine(x, y, x + horizontalSpacing, y, flowPaint);
				canvas.drawLine(x + horizontalSpacing - 4, y - 4, x
						+ horizontalSpacing, y, flowPaint);
				canvas.drawLine(x + horizontalSpacing - 4, y + 4, x
						+ horizontalSpacing, y, flowPaint);
			}
			if (childLayoutParams.bottomSpacing > 0) {
				final float x = child.getLeft() + child.getWidth() / 2.0f;
				final float y = child.getBottom();
				canvas.drawLine(x, y, x, y + childLayoutParams.bottomSpacing,
						childPaint);
				canvas.drawLine(x - 4, y + childLayoutParams.bottomSpacing - 4,
						x, y + childLayoutParams.bottomSpacing, childPaint);
				canvas.drawLine(x + 4, y + childLayoutParams.bottomSpacing - 4,
						x, y + childLayoutParams.bottomSpacing, childPaint);
			} else if (verticalSpacing > 0) {
				final float x = child.getLeft() + child.getWidth() / 2.0f;
				final float y = child.getBottom();
				canvas.drawLine(x, y, x, y + verticalSpacing, flowPaint);
				canvas.drawLine(x - 4, y + verticalSpacing - 4, x, y
						+ verticalSpacing, flowPaint);
				canvas.drawLine(x + 4, y + verticalSpacing - 4, x, y
						+ verticalSpacing, flowPaint);
			}
			// A red 12 px tick marks the leading edge where a forced break starts a line: the left
			// edge for horizontal flow, the top edge for vertical flow.
			if (childLayoutParams.breakLine) {
				if (orientation == 0) {
					final float x = child.getLeft();
					final float y = child.getTop() + child.getHeight() / 2.0f;
					canvas.drawLine(x, y - 6, x, y + 6, breakPaint);
				} else {
					final float x = child.getLeft() + child.getWidth() / 2.0f;
					final float y = child.getTop();
					canvas.drawLine(x - 6, y, x + 6, y, breakPaint);
				}
			}
		}
		return more;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			final ViewGroup.LayoutParams p) {
		// Only width and height are copied from the source, so spacing stays unset and breakLine
		// stays false.
		return new LayoutParams(p);
	}

	@Override
	protected void onLayout(final boolean changed, final int left,
			final int top, final int right, final int bottom) {
		// The left, top, right and bottom arguments are not used; posX and posY already include
		// padding, because onMeasure added it.
		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.layout(lp.posX, lp.posY, lp.posX + child.getMeasuredWidth(),
					lp.posY + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// The available size excludes padding on both axes; children are measured against this
		// inner size.
		final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingRight() - getPaddingLeft();
		final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingTop() - getPaddingBottom();
		// Only the mode of the flow axis decides whether wrapping by size can happen.
		final int mode = (orientation == 0) ? MeasureSpec
				.getMode(widthMeasureSpec) : MeasureSpec
				.getMode(heightMeasureSpec);
		final int size = (orientation == 0) ? sizeWidth : sizeHeight;

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = 0;
		int height = 0;
		// Cross-axis thickness of the current line, not counting spacing. It sets the total
		// height, so the spacing after the last line is not included.
		int flowLineWidth = 0;
		// thickness of the current line including its spacing
		int flowLineHeight = 0;

		// cursorX runs along the flow axis within the current line; cursorY is the cross-axis
		// offset where the current line starts.
		int cursorX = 0;
		int cursorY = 0;

		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;

			// EXACTLY becomes AT_MOST so a child may be smaller than the layout's inner size;
			// AT_MOST and UNSPECIFIED pass through unchanged.
			child.measure(MeasureSpec.makeMeasureSpec(sizeWidth,
					widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
							: widthMode), MeasureSpec.makeMeasureSpec(
					sizeHeight, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
							: heightMode));

			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int layoutSpacingRight = lp.hasRightSpacing() ? lp.rightSpacing
					: horizontalSpacing;
			final int layoutSpacingBottom = lp.hasBottomSpacing() ? lp.bottomSpacing
					: verticalSpacing;
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();
			// For vertical flow the axes are swapped, so right spacing becomes the gap between
			// columns and bottom spacing the gap along a column.
			final int spacingX = (orientation == 0) ? layoutSpacingRight
					: layoutSpacingBottom;
			final int spacingY = (orientation == 0) ? layoutSpacingBottom
					: layoutSpacingRight;
			final int childSizeX = (orientation == 0) ? childWidth
					: childHeight;
			final int childSizeY = (orientation == 0) ? childHeight
					: childWidth;

			// lineEnd is where this child ends, not counting its trailing spacing. Example,
			// horizontal, size 100, spacings 10, children 40x20: the first ends at 40 and the
			// second at 90, at x = 50. The third would end at 140 > 100, so it wraps to x = 0, y =
			// 30.
			int lineEnd = cursorX + childSizeX;
			cursorX = lineEnd + spacingX;

			// wrap on an explicit break or when the child overflows the available size
			boolean newLine = (lp.breakLine || (mode != MeasureSpec.UNSPECIFIED && lineEnd > size));
			if (newLine) {
				flowLineWidth = childSizeY;
				cursorX = childSizeX + spacingX;
				cursorY += flowLineHeight;
				flowLineHeight = childSizeY + spacingY;
				lineEnd = childSizeX;
			}

			// flowLineHeight grows to the thickest child on the line plus its spacing; this
			// becomes the offset of the next line.
			flowLineHeight = Math.max(flowLineHeight, spacingY + childSizeY);
			flowLineWidth = Math.max(flowLineWidth, childSizeY);

			// For vertical flow, the line offset becomes x and the position along the line becomes
			// y; padding is added on both axes in either orientation.
			final int x = (orientation == 0) ? lineEnd - childSizeX
					+ getPaddingLeft() : cursorY + getPaddingLeft();
			final int y = (orientation == 0) ? cursorY
					+ getPaddingTop() : lineEnd - childSizeX + getPaddingTop();

			lp.setPosition(x, y);

			// width tracks the longest line end on the flow axis; height is the last line's start
			// plus its thickness. In the example these are 90 and 30 + 20 = 50.
			width = Math.max(width, lineEnd);
			height = cursorY + flowLineWidth;
		}

		// The padding the children are offset by is added back on both axes.
		if (orientation == 0)
			setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		else
			setMeasuredDimension(resolveSize(height + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(width + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/**
	 * Besides the spacing and break values read from XML, each child's params carry the position
	 * that onMeasure computes and onLayout applies.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * A spacing attribute of exactly -1 px cannot be told apart from an unset value, so it
		 * falls back to the layout default.
		 */
		private static int UNSET_VALUE = -1;
		/**
		 * Position in this layout's coordinates, padding included; written only by onMeasure
		 * through setPosition.
		 */
		int posX;
		int posY;
		int rightSpacing = UNSET_VALUE;
		int bottomSpacing = UNSET_VALUE;
		boolean breakLine = false;

		/**
		 * Defaults to WRAP_CONTENT in both directions, with spacing unset and no break.
		 */
		public LayoutParams() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}

		public LayoutParams(final Context context, final AttributeSet attrs) {
			super(context, attrs);


			// Indices 0 to 2 must match the order of ResourceIds.flowLayoutParamsAttrs: break,
			// right spacing, bottom spacing.
			TypedArray a = context.obtainStyledAttributes(attrs,
					ResourceIds.flowLayoutParamsAttrs);

			try {
				// UNSET_VALUE is the fallback, so hasRightSpacing and hasBottomSpacing stay false
				// when the attribute is absent.
				rightSpacing = a.getDimensionPixelSize(1,
						UNSET_VALUE);
				bottomSpacing = a.getDimensionPixelSize(2,
						UNSET_VALUE);
				breakLine = a.getBoolean(0, false);
			} finally {
				a.recycle();
			}


		}

		/**
		 * Copies only width and height; spacing and break keep their defaults.
		 */
		public LayoutParams(final ViewGroup.LayoutParams source) {
			super(source);
		}

		public final void setPosition(final int x, final int y) {
			posX = x;
			posY = y;
		}

		public final boolean hasRightSpacing() {
			return rightSpacing != UNSET_VALUE;
		}

		public final boolean hasBottomSpacing() {
			return bottomSpacing != UNSET_VALUE;
		}
	}
}
