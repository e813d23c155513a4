/*
 * Lays out a chapter heading by adding the layer's index field as its single item, drawn with
 * PageLayout's heading paint and line height.
 */
package ir.evriren.anAppBook.widget;

import android.graphics.Paint;

import ir.evriren.bookfile.TextLayer;

public final class ChapterItem extends BaseLayout {

	private TextLayer model;
	
	public ChapterItem(final TextLayer layer) {
		model = layer;
	}
	
	@Override
	protected final void collectItems() {
		addItem(model.index);
	}

	@Override
	protected final Paint getPaint() {
		return PageLayout.getHeadingPaint();
	}

	@Override
	protected final int getLineHeight() {
		return PageLayout.getLineHeight();
	}
}
