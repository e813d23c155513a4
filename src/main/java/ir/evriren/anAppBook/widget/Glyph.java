/*
 * Stores one character of a TextBlock, with the screen box and direction used to draw and hit-test
 * it. measure reads the glyph width and text size from a paint, and setPosition then derives right
 * and bottom from them, so measure or setTextWidth must come before setPosition. The glyph is
 * measured and drawn from the block's shaped text, and in direction 1 mirrored characters are
 * swapped through ArabicShaper.
 */
package ir.evriren.anAppBook.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import ir.evriren.arabic.ArabicShaper;
import ir.evriren.bookfile.TextBlock;

public final class Glyph implements TextHit {
	private TextBlock source;
	private int index;
	private float left;
	private float top;
	private float right;
	private float bottom;
	private float textWidth;
	private float textSize;
	private Word word;
	private int direction;
	
	public Glyph(final TextBlock source, final int index) {
		this.source = source;
		this.index = index;
	}
	
	public final TextBlock getSource() {
		return source;
	}
	
	public final void setTextWidth(final float width) {
		textWidth = width;
	}
	
	/**
	 * right and bottom are fixed at this call from the current textWidth and textSize; a later
	 * measure does not move them until setPosition runs again.
	 */
	public final void setPosition(final float l, final float t) {
		left = l;
		top = t;
		right = left + textWidth;
		bottom = top + textSize;
	}
	
	public final void setDirection(final int dir) {
		direction = dir;
	}
	
	public final void draw(final Canvas canvas, final Paint paint) {
		// A zero-width glyph is drawn with its baseline at the vertical middle of its box, or at
		// the bottom for combining marks. Example with top 0 and text size 20: the baseline is at
		// 10. Other glyphs sit on bottom minus the font descent.
		if (left == right) {
			float y = (top + getHeight() / 2.0f);
			if (ArabicShaper.isCombiningMark(getChar()))
				y = bottom;
			canvas.drawText(getDisplayChar().toString(), left, y, paint);
		}
		else
			canvas.drawText(getDisplayChar().toString(), left, bottom - paint.getFontMetricsInt().descent, paint);
	}
	
	public final void measure(final Paint paint) {
		textWidth = paint.measureText(getChar().toString());
		textSize = paint.getTextSize();
	}
	
	public final void setWord(final Word word) {
		this.word = word;
	}
	
	public final Character getChar() {
		return source.getShapedText().charAt(index);
	}
	
	final Character getDisplayChar() {
		Character result = source.getShapedText().charAt(index);
		// Only direction 1 mirrors, and only characters with the Unicode mirrored property; those
		// are replaced by ArabicShaper.mirrorOf.
		if (direction == 1 && Character.isMirrored(result))
			result = ArabicShaper.mirrorOf(result);
		return result;
	}
	
	public final Character getOriginalChar() {
		// Reads the raw text, whereas getChar uses the shaped text at the same index.
		return source.text.charAt(index);
	}
	
	public final float getLeft() {
		return left;
	}
	
	public final float getTop() {
		return top;
	}
	
	public final float getRight() {
		return right;
	}
	
	public final float getBottom() {
		return bottom;
	}
	
	public final int getDirection() {
		return direction;
	}
	
	public final Word getWord() {
		return word;
	}
	
	public final float getHeight() {
		return (bottom - top);
	}
	
	public final float getTextWidth() {
		return textWidth;
	}
	/**
	 * Checks the shaped character itself, whatever the glyph's direction.
	 */
	final boolean isMirrored() {
		return Character.isMirrored(getChar());
	}
}
