/*
 * Lays out the glyphs of one page layer into words and lines, gives each glyph a screen position,
 * and later draws and hit-tests them. Subclasses supply collectItems, which fills the glyph list
 * through addItem, plus the paint and line height. layoutPage must set startIndex before
 * layoutText calls collectItems, because addItem offsets each block's glyph indices by it. The
 * line geometry recorded here is what drawPage and hitTest read afterwards.
 */
package ir.evriren.anAppBook.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.anAppBook.util.FontHelper;
import ir.evriren.bookfile.TextBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseLayout implements PageContent {

	private List chars;
	private List words;
	private List lines;
	private float height;
	private int startIndex;
	private float top;

	private List getWords() {
		if (this.words == null) {
			this.words = new ArrayList();
		}
		return this.words;
	}

	private List getLines() {
		if (this.lines == null) {
			this.lines = new ArrayList();
		}
		return this.lines;
	}

	@Override
	public final float getPageTop() {
		return this.top;
	}

	/**
	 * Returns the vertical space used, from top to just below the last line.
	 */
	protected final float layoutText(float top, int direction,boolean justify) {
		float verticalPosition = top;
		collectItems();
		Word localWord = null;

		Iterator glyphIterator = getItems().iterator();

		// Split the glyphs into words, each space being a word of its own.
		while (glyphIterator.hasNext()) {
			Glyph glyph = (Glyph) glyphIterator.next();

			// Example: glyphs "ab  c" give words [ab], [ ], [ ], [c]; the empty word started after
			// the first space is dropped.
			if (glyph.getChar() == ' ') {
				if (localWord != null) {
					if (localWord.getChars().size() > 0)
						getWords().add(localWord);
				}
				Word spaceWord = new Word();
				spaceWord.getChars().add(glyph);
				if (spaceWord.getChars().size() > 0) {
					getWords().add(spaceWord);
				}

				localWord = new Word();

			} else {
				if (localWord == null) {
					localWord = new Word();
				}
				localWord.getChars().add(glyph);
			}
		}

		if (localWord != null) {
			if (localWord.getChars().size() > 0) {

				getWords().add(localWord);
			}
		}
		Paint paint = getPaint();
		TextLine textLine = null;

		for (Word word : (List<Word>) getWords()) {

			Iterator localIterator2 = word.getChars().iterator();

			while (localIterator2.hasNext()) {
				Glyph glyph = (Glyph) localIterator2.next();

				glyph.setWord(word);
			}

			// The usable width is the screen width less one line height of margin on each side. A
			// word starts a new line only when it does not fit and the current line already has
			// words, so an overlong word still gets a line to itself.
			if (textLine == null) {
				textLine = new TextLine(PlayerApp.getScreenWidth() - getLineHeight() * 2);
				textLine.setJustified(true);
			}

			if ((!textLine.fits(word, paint))
					&& (textLine.getWords().size() > 0)) {

				getLines().add(textLine);
				textLine = new TextLine(PlayerApp.getScreenWidth() - getLineHeight() * 2);
				textLine.setJustified(true);

			}
			textLine.addWord(word, paint);

		}

		if ((textLine != null) && (textLine.getWords().size() > 0))
			getLines().add(textLine);
		// Every line but the last is marked justified.
		if (getLines().size() > 0)
			((TextLine) getLines().get(getLines().size() - 1))
					.setJustified(false);

		Iterator lineIterator = getLines().iterator();

		while (lineIterator.hasNext()) {
			TextLine line = (TextLine) lineIterator.next();

			if (justify) {
				line.justify(getPaint());
			}
			// Without direction -2, placement starts at the right margin and subtracts each
			// glyph's width before placing it; with -2 it starts at the left margin and adds the
			// width after placing.
			int rightEdge = PlayerApp.getScreenWidth() - getLineHeight();
			int leftEdge = getLineHeight();
			int x = rightEdge;

			if (direction == -2)
				x = leftEdge;

			// Without justification the line is centred: on a 1080 px screen with 600 px used,
			// space is 240, so x starts at 840, or at 240 for direction -2.
			if (!justify) {
				float space = (PlayerApp.getScreenWidth() - line
						.getUsedWidth()) / 2;
				x = (int) (PlayerApp.getScreenWidth() - space);

				if (direction == -2)
					x = (int) space;
			}
			line.reorder(direction);

			for (Glyph glyph : (List<Glyph>) line.orderedChars) {
				if (glyph != null) {
					float glyphWidth = glyph.getTextWidth();
					if (direction == -2) {
						glyph.setPosition(x, verticalPosition);
						x = (int) (x + glyphWidth);
					} else {
						x = (int) (x - glyphWidth);
						glyph.setPosition(x, verticalPosition);
					}
				}
			}
			// Each line advances by twice the height of its first glyph.
			verticalPosition = verticalPosition
					+ line.getGlyphHeight() * 2;
		}

		return verticalPosition - top;
	}

	@Override
	public TextHit hitTest(float x, float y) {
		// Line and glyph bounds are shifted 10 dp before comparing. The first glyph on a matching
		// line whose shifted span holds x is returned, or null if there is none.
		int touchOffset = PlayerApp.dpToPx(10);
		for (int i = 0; i < getLines().size(); i++) {
			TextLine line = (TextLine) getLines().get(i);
			float lineTop = (line.getTop() + touchOffset);
			float lineBottom = line.getBottom() + touchOffset;

			if ((y >= lineTop) && (y <= lineBottom)) {

				for (Word word : (List<Word>) line.getWords()) {

					Iterator glyphIterator = word.getChars().iterator();

					while (glyphIterator.hasNext()) {
						Glyph glyph = (Glyph) glyphIterator.next();

						float left = glyph.getLeft()
								+ touchOffset;
						float right = glyph.getRight()
								+ touchOffset;

						if ((x >= left) && (x <= right)) {
							return glyph;
						}
					}

				}
			}
		}
		return null;
	}

	protected final void setTop(float top) {
		this.top = top;
	}

	protected final void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	protected abstract void collectItems();

	@Override
	public void layoutPage(int startIndex, float top, int direction) {
		this.startIndex = startIndex;
		this.top = top;

		height = layoutText(top, direction, true);
	}

	@Override
	public void drawPage(Canvas canvas) {
		int top = canvas.getClipBounds().top;
		int bottom = canvas.getClipBounds().bottom;
		Iterator lineIterator = getLines().iterator();
		while (lineIterator.hasNext()) {
			TextLine textLine = (TextLine) lineIterator.next();

			// Lines wholly outside the canvas clip are skipped.
			if ((textLine.getBottom() < top) || (textLine.getTop() > bottom)) {
				continue;
			}

			// Glyph-by-glyph drawing skips the zero-width non-joiner; the other branch draws whole
			// words.
			if (FontHelper.supportsArabic() || AppSettings.getInstance().isGlyphRendering()) {

				Iterator glyphIterator = textLine.getChars().iterator();

				while (glyphIterator.hasNext()) {
					Glyph glyph = (Glyph) glyphIterator.next();
					if (glyph.getChar() != '\u200c') {
						glyph.draw(canvas, getPaint());

					}
				}
			} else {

				for (Word word : (List<Word>) textLine.getWords()) {

					word.draw(canvas, getPaint());

				}

			}
		}
	}

	/**
	 * Creates and measures one Glyph per shaped-text character. Example: a startIndex of 120 with
	 * 30 glyphs already collected gives firstGlyphIndex 150.
	 */
	protected final void addItem(TextBlock block) {
		for (int i = 0; i < block.getShapedText().length(); i++) {
			Glyph glyph = new Glyph(block, i);

			glyph.measure(getPaint());
			getItems().add(glyph);

			if (i == 0) {
				// Offsets of the block within the glyphs of the whole page.
				block.firstGlyphIndex = (this.chars.indexOf(glyph) + this.startIndex);

				// endGlyphIndex adds the raw text's length to firstGlyphIndex, not the shaped text's.
				block.endGlyphIndex = (block.firstGlyphIndex + block.text.length());
			}
		}
	}

	protected abstract Paint getPaint();

	protected abstract int getLineHeight();

	@Override
	public final float getPageHeight() {
		return this.height;
	}

	protected final void setHeight(float height) {
		this.height = height;
	}

	@Override
	public final List getItems() {
		if (this.chars == null) {
			this.chars = new ArrayList();
		}
		return this.chars;
	}


}
