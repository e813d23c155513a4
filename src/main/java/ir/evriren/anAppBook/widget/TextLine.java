/*
 * Holds the words of one line against a width budget and derives its glyph list, visual glyph
 * order and justified spacing. All words must be added before getChars is first called, because
 * the flattened list is cached and both reorder and justify read it.
 */
package ir.evriren.anAppBook.widget;

import android.graphics.Paint;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TextLine {
	private float maxWidth;
	private List words;
	private float usedWidth;
	private String text;
	List chars;
	List orderedChars;
	private float spaceWidth = -1;
	private boolean justified;

	/**
	 * usedWidth grows with each added word's measured width and with justification padding.
	 */
	public TextLine(int maxWidth) {
		this.words = new ArrayList();
		this.maxWidth = maxWidth;
		this.usedWidth = 0;
	}

	public final List getWords() {
		return this.words;
	}

	/**
	 * Direction -1 selects Bidi base parity 1 (right to left); any other value gives 0. Example
	 * with base 0: for glyphs a b X Y Z, where X, Y and Z get level 1, each of X, Y and Z is
	 * inserted at index 2, giving a b Z Y X. The text string is built once and cached.
	 */
	final void reorder(int direction) {
		int parity;
		if (direction == -1)
			parity = 1;
		else {
			parity = 0;
		}
		if (text == null)
			if (getChars().size() > 0) {
				text = "";
				Iterator iterator = getChars().iterator();

				while (iterator.hasNext()) {
					Glyph glyph = (Glyph) iterator.next();
					text += glyph.getChar();
				}
			} else {
				text = "";
			}

		Bidi bidi = new Bidi(text, parity);
		int runStart = 0;
		orderedChars = new ArrayList();

		int curParity = parity;
		Iterator iterator = getChars().iterator();

		// Glyphs running against the base direction are inserted at the start of their run.
		for (int i = 0; iterator.hasNext(); i++) {
			Glyph glyph = (Glyph) iterator.next();

			glyph.setDirection(bidi.getLevelAt(i));
			if ((glyph.getDirection() != parity) && (curParity == parity)) {
				runStart = i;
			}

			if (glyph.getDirection() == parity) {
				orderedChars.add(glyph);
			} else {
				orderedChars.add(runStart, glyph);
			}
			curParity = glyph.getDirection();

		}
	}

	/**
	 * Example: maxWidth 900, usedWidth 840 and three inner spaces give 20 px more per inner space
	 * and a usedWidth of 900. A lone space word at either end adds its width to the pool first.
	 * The per-space amount is cached in spaceWidth, and spaces at the line's first or last glyph
	 * get width 0.
	 */
	public final void justify(Paint paint) {
		if (this.justified) {
			float space = 0;

			if (this.spaceWidth == -1) {
				float widthLeft = this.maxWidth - this.usedWidth;
				int i = 0;
				Iterator wordIterator = this.words.iterator();
				float spaces = 0;

				// Leading and trailing spaces give their width to the inner spaces.
				while (wordIterator.hasNext()) {
					Word word = (Word) wordIterator.next();

					if (word.getChars().size() == 1) {
						if (((Glyph) word.getChars().get(0)).getChar() == ' ') {
							if ((i == 0)
									|| (i == this.words.size() - 1))
								widthLeft += word.measure(paint);
							else
								spaces++;
						}
					}
					i++;
				}
				if (spaces != 0) {

					space = widthLeft / spaces;
					this.spaceWidth = space;
					this.usedWidth += spaces * space;
				}
			} else
				space = this.spaceWidth;
			int i = 0;
			Iterator glyphIterator = getChars().iterator();

			while (glyphIterator.hasNext()) {
				Glyph glyph = (Glyph) glyphIterator.next();
				if (glyph.getChar() == ' '){
					if ((i == 0) || (i == getChars().size() - 1))
						glyph.setTextWidth(0);
					else
						glyph.setTextWidth(glyph.getTextWidth() + space);
				}
				i++;
			}
		}
	}

	public final void setJustified(boolean value) {
		this.justified = value;
	}

	public final boolean fits(Word word, Paint paint) {
		return this.maxWidth - this.usedWidth >= word.measure(paint);
	}

	/**
	 * getTop, getBottom and getGlyphHeight all read the first glyph of the first word, so the line
	 * must not be empty.
	 */
	public final float getTop() {

		return ((Glyph) ((Word) this.words.get(0)).getChars().get(0)).getTop();
	}

	public final void addWord(Word word, Paint paint) {
		this.words.add(word);
		this.usedWidth += word.measure(paint);
	}

	public final float getBottom() {
		return ((Glyph) ((Word) this.words.get(0)).getChars().get(0)).getBottom();
	}

	public final List getChars() {
		if (this.chars == null) {
			this.chars = new ArrayList();
			Iterator iterator = this.words.iterator();

			while (iterator.hasNext())
				for (Glyph glyph : (List<Glyph>) ((Word) iterator.next()).getChars())
					this.chars.add(glyph);
		}
		return this.chars;
	}

	public final float getGlyphHeight() {
		return ((Glyph) ((Word) this.words.get(0)).getChars().get(0))
				.getHeight();
	}

	public final float getUsedWidth() {
		return this.usedWidth;
	}
}
