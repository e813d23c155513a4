/*
 * Groups consecutive glyphs as one word for measuring and drawing. measure sums each character's
 * width through the paint. draw picks a bidi level once, then either draws the display text at one
 * point or places each character at its glyph's position.
 */
package ir.evriren.anAppBook.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public final class Word {
	String text;
	private List chars;
	private float width;
	private int bidiLevel;

	public Word() {
		this.width = 0;
		this.text = null;
		this.bidiLevel = -1;
		this.chars = new ArrayList();
	}

	private String getText() {
		if (this.text == null) {
			this.text = "";

			for (Glyph glyph : (List<Glyph>) chars) {
				Character ch = glyph.getDisplayChar();
				this.text += ch;
			}

		}

		return this.text;
	}

	/**
	 * The total is truncated after each addition, so two 10.6 px characters give 20, not 21.
	 */
	public final int measure(Paint paint) {
		int textWidth = 0;

		for (Glyph glyph : (List<Glyph>) chars) {
			String ch = glyph.getChar().toString();
			textWidth = (int) (textWidth + paint.measureText(ch));
		}

		return textWidth;
	}

	public final List getChars() {
		return this.chars;
	}

	/**
	 * Needs at least one glyph. The level found is cached. At level 0 the baseline is the first
	 * glyph's bottom less the font descent, and x is the last glyph's left when the first glyph's
	 * direction is 1.
	 */
	public final void draw(Canvas canvas, Paint paint) {

		// The first non-mirrored glyph decides how the word is drawn.
		if (this.bidiLevel == -1) {
			for (Glyph glyph : (List<Glyph>) this.chars) {
				if (!glyph.isMirrored()) {
					this.bidiLevel = glyph.getDirection();
					break;
				}
			}
			if (this.bidiLevel == -1) {
				this.bidiLevel = 0;
			}
		}

		if (this.bidiLevel == 0) {
			float x = ((Glyph) this.chars.get(0)).getDirection() == 1 ? getLastChar()
					.getLeft() : getFirstChar().getLeft();
			canvas.drawText(getText(), x, ((Glyph) this.chars.get(0)).getBottom()
					- paint.getFontMetricsInt().descent, paint);
		} else {
			float[] positions = new float[chars.size() * 2];
			int i = 0;

			for (Glyph glyph : (List<Glyph>) chars) {
				positions[(i++)] = glyph.getLeft();
				positions[(i++)] = glyph.getBottom();
			}

			canvas.drawPosText(getText(), positions, paint);
		}
	}

	public final Glyph getLastChar() {
		return (Glyph) this.chars.get(this.chars.size() - 1);
	}

	public final Glyph getFirstChar() {
		return (Glyph) this.chars.get(0);
	}
}
