/*
 * Adapts a BlockLayer to BaseLayout: collectItems adds the glyphs of each block in order through
 * addItem, and the paint and line height come from PageLayout's shared values.
 */
package ir.evriren.anAppBook.widget;

import android.graphics.Paint;

import ir.evriren.bookfile.BlockLayer;
import ir.evriren.bookfile.TextBlock;

import java.util.Iterator;

public final class ParagraphLayout extends BaseLayout {
	private BlockLayer paragraph;

	public ParagraphLayout(BlockLayer paragraph) {
		this.paragraph = paragraph;
	}

	@Override
	protected final void collectItems() {
		Iterator iterator = this.paragraph.getBlocks().iterator();

		while (iterator.hasNext()) {
			TextBlock block = (TextBlock) iterator.next();
			addItem(block);
		}
	}

	@Override
	protected final Paint getPaint() {
		return PageLayout.getTextPaint();
	}

	@Override
	protected final int getLineHeight() {
		return PageLayout.getLineHeight();
	}
}
