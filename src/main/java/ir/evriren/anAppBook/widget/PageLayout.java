/*
 * Builds the full layout of a SearchIndex: it gathers the TextBlocks of its layers into items,
 * makes one PageContent per layer, and stacks the layers top to bottom. Glyphs of all layers are
 * appended to visibleChars in order. Each layer is laid out with a start index equal to the count
 * of glyphs before it, so block glyph indices are page-wide. Static paints and the line height are
 * shared by all instances. The other methods navigate items by time, paragraph or neighbour, and
 * map touches, scroll positions and footnotes onto glyphs.
 */
package ir.evriren.anAppBook.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import ir.evriren.player.BookNavigator;
import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.anAppBook.main.AppSettings;
import ir.evriren.bookfile.BlockLayer;
import ir.evriren.bookfile.ContainsLayer;
import ir.evriren.bookfile.SearchIndex;
import ir.evriren.bookfile.SearchLayer;
import ir.evriren.bookfile.TextBlock;
import ir.evriren.bookfile.TextEntry;
import ir.evriren.bookfile.TextLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageLayout {
	private static Paint textPaint;

	private static int lineHeight = -1;

	private static String textTypefaceName = "";
	private static Paint headingPaint;
	private static String headingTypefaceName = "";
	private static Paint footerPaint;
	private static String footerTypefaceName = "";
	private List layerLayouts;
	private List items;
	private List visibleChars;
	private TextBlock currentItem;
	private SearchIndex source;

	private boolean laidOut;
	private int chapterIndex;

	/**
	 * Size, colour and anti-aliasing are reapplied on every call. The typeface is reloaded from
	 * assets only when the stored name fails String.matches, which treats the configured family as
	 * a regular expression.
	 */
	public static Paint getTextPaint() {

		if (textPaint == null) {
			textPaint = new Paint();
		}
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(AppSettings.getInstance().getFontPixelSize());
		if (!textTypefaceName.matches(AppSettings.getInstance().getFontFamily())) {
			textTypefaceName = AppSettings.getInstance().getFontFamily();
			textPaint.setTypeface(Typeface.createFromAsset(PlayerApp
					.getAppContext().getAssets(), textTypefaceName));
		}
		textPaint.setColor(AppSettings.getInstance().getTextColor());

		return textPaint;
	}

	public static Paint getHeadingPaint() {
		if (headingPaint == null) {
			headingPaint = new Paint();
		}
		headingPaint.setFakeBoldText(true);
		headingPaint.setAntiAlias(true);
		headingPaint
				.setTextSize(AppSettings.getInstance().getLargeFontPixelSize());
		if (!headingTypefaceName.matches(AppSettings.getInstance()
				.getFontFamily())) {
			Log.e("Farzinjs", "headingPaintTypefaceName " + headingTypefaceName);
			headingTypefaceName = AppSettings.getInstance().getFontFamily();
			headingPaint.setTypeface(Typeface.createFromAsset(PlayerApp
					.getAppContext().getAssets(), headingTypefaceName));
		}

		headingPaint.setColor(AppSettings.getInstance().getTextColor());

		return headingPaint;
	}

	public static Paint getFooterPaint() {
		if (footerPaint == null) {
			footerPaint = new Paint();
		}
		footerPaint.setAntiAlias(true);
		footerPaint.setTextSize(AppSettings.getInstance().getFontPixelSize());
		if (!footerTypefaceName.matches(AppSettings.getInstance().getFontFamily())) {
			footerTypefaceName = AppSettings.getInstance().getFontFamily();
			footerPaint.setTypeface(Typeface.createFromAsset(PlayerApp
					.getAppContext().getAssets(), footerTypefaceName));
		}

		footerPaint.setColor(AppSettings.getInstance().getTextColor());

		return footerPaint;
	}

	/**
	 * Computed once as 15 dp and then kept in the static field; -1 marks it as not yet computed.
	 */
	public static int getLineHeight() {

		if (lineHeight == -1) {
			PageLayout.lineHeight = PlayerApp.dpToPx(15);
		}
		return lineHeight;
	}

	/**
	 * Layout happens here only if the screen width is already known; otherwise laidOut stays false
	 * until reset.
	 */
	public PageLayout(SearchIndex source) {
		this.source = source;
		this.laidOut = false;
		visibleChars = new ArrayList();
		collectItems();
		layoutLines();
	}

	/**
	 * TextLayer and ContainsLayer add their index field, and BlockLayer adds each of its blocks in
	 * order. currentItem starts at the first item.
	 */
	private void collectItems() {
		items = new ArrayList();
		for (SearchLayer searchLayer : (List<SearchLayer>) source.getLayers()) {
			if (searchLayer instanceof TextLayer) {

				TextLayer textLayer = (TextLayer) searchLayer;
				items.add(textLayer.index);
			}

			if (searchLayer instanceof ContainsLayer) {

				ContainsLayer containsLayer = (ContainsLayer) searchLayer;
				items.add(containsLayer.index);
			}
			if (searchLayer instanceof BlockLayer) {

				BlockLayer blockLayer = (BlockLayer) searchLayer;
				Iterator localIterator = blockLayer.getBlocks().iterator();

				while (localIterator.hasNext()) {
					TextBlock block = (TextBlock) localIterator.next();
					items.add(block);
				}
			}
		}

		if (items.size() > 0) {
			currentItem = (TextBlock) items.get(0);
		}
	}

	/**
	 * Skipped once laid out or while the screen width is zero. Layers start two line heights down:
	 * with a 40 px line height the first layer's top is 80, and a first layer 500 px tall puts the
	 * second at 580. laidOut is set only when there is at least one layer.
	 */
	private void layoutLines() {
		if ((!laidOut) && (PlayerApp.getScreenWidth() > 0)) {
			visibleChars.clear();

			layerLayouts = new ArrayList();
			float currentHeight = getLineHeight() * 2;

			if (source.getLayers().size() > 0) {
				int index = 0;
				for (SearchLayer searchLayer : (List<SearchLayer>) source.getLayers()) {

					PageContent layerLayout = null;

					if (searchLayer instanceof TextLayer) {

						TextLayer textLayer = (TextLayer) searchLayer;
						layerLayout = new ChapterItem(textLayer);

					}

					if (searchLayer instanceof BlockLayer) {

						BlockLayer blockLayer = (BlockLayer) searchLayer;
						layerLayout = new ParagraphLayout(blockLayer);

					}
					if (searchLayer instanceof ContainsLayer) {

						ContainsLayer containsLayer = (ContainsLayer) searchLayer;
						layerLayout = new ImageItem(containsLayer);

					}
					assert (layerLayout != null);
					int direction = BookNavigator.getInstance()
							.getTextDirection(chapterIndex, index);
					layerLayout.layoutPage(visibleChars.size(), currentHeight,
							direction);
					currentHeight = layerLayout.getPageHeight()
							+ currentHeight;
					visibleChars.addAll(layerLayout.getItems());
					layerLayouts.add(layerLayout);
					index++;
				}
				this.laidOut = true;
			}
		}
	}

	public final int indexOfItem(TextBlock item) {
		return items.indexOf(item);
	}

	public final TextHit hitTest(float x, float y) {

		Iterator localIterator = layerLayouts.iterator();

		while (localIterator.hasNext()) {
			PageContent layerLayout = (PageContent) localIterator.next();
			// getPageTop holds the layer's top offset.
			float pageStart = layerLayout.getPageTop();
			float pageEnd = pageStart + layerLayout.getPageHeight();

			// Bands include both ends, so a y on a shared boundary goes to the earlier layer.
			if ((y >= pageStart) && (y <= pageEnd)) {
				return layerLayout.hitTest(x, y);
			}
		}

		return null;
	}

	/**
	 * Zero-length blocks are skipped, and a block matches when time falls in [start - 5, end).
	 * Example: A starts at 0 with length 100 and B starts at 100 with length 50; time 97 matches
	 * both, so the second match, B, is returned. Time 50 matches only A, which is returned once B
	 * fails. Returns null when nothing matches.
	 */
	public final TextBlock itemAtTime(double time) {

		if (this.items.size() > 0) {

			TextBlock item = null;

			for (TextBlock text : (List<TextBlock>) items) {

				if (text.getLength() == 0) {
					continue;
				}

				long start = text.getStart();
				long end = start + text.getLength();

				if ((time >= start - 5) && (time < end)) {

					if (item != null) {

						return text;

					} else {

						item = text;
					}

				} else {

					if (item != null) {
						return item;
					}
				}

			}
			return item;

		}

		return null;

	}

	/**
	 * The index counts from 1 over text-layer blocks only, so 0 or less, or more than their
	 * number, gives null.
	 */
	public final TextBlock itemAtParagraph(int index) {
		int i = 0;
		int count = 0;
		Iterator localIterator = this.items.iterator();

		while (localIterator.hasNext()) {
			TextBlock block = (TextBlock) localIterator.next();

			// Only blocks of text layers count towards the paragraph number.
			if ((block.getLayer() instanceof TextLayer) && (index == ++count))
				return (TextBlock) this.items.get(i);
			i++;
		}

		return null;
	}

	/**
	 * Both ends are inclusive indices into visibleChars, and the original characters are joined
	 * rather than the shaped ones.
	 */
	public final String getTextRange(int startIndex, int endIndex) {
		StringBuilder builder = new StringBuilder();

		while (startIndex <= endIndex) {
			Glyph glyph = (Glyph) this.visibleChars.get(startIndex);
			builder.append(glyph.getOriginalChar());
			startIndex++;
		}

		return builder.toString();
	}

	public final void draw(Canvas canvas) {
		int top = canvas.getClipBounds().top;

		int bottom = canvas.getClipBounds().bottom;

		for (PageContent layerLayout : (List<PageContent>) layerLayouts) {

			float pageStart = layerLayout.getPageTop();
			float pageEnd = pageStart + layerLayout.getPageHeight();

			if (pageEnd >= top && pageStart <= bottom) {

				layerLayout.drawPage(canvas);

			}
		}
	}

	public final TextBlock getItem(int index) {
		return (TextBlock) this.items.get(index);
	}

	public final void setCurrentItem(TextBlock item) {
		currentItem = item;
	}

	/**
	 * Both neighbour searches skip zero-length blocks. For an item not in the list, indexOf gives
	 * -1, so findPreviousItem returns null and findNextItem searches from the first item.
	 */
	public final TextBlock findPreviousItem(TextBlock item) {
		int index = items.indexOf(item) - 1;

		while (index >= 0) {
			TextBlock block = (TextBlock) items.get(index);
			if (block.getLength() > 0)
				return block;
			index--;
		}

		return null;
	}

	public final TextBlock findNextItem(TextBlock item) {
		int index = items.indexOf(item) + 1;
		int count = items.size();

		while (index < count) {
			TextBlock block = (TextBlock) items.get(index);
			if (block.getLength() > 0)
				return block;
			index++;
		}

		return null;
	}

	public final List getItems() {
		return items;
	}

	public final TextBlock getCurrentItem() {
		return currentItem;
	}

	public final int getCurrentIndex() {
		return items.indexOf(currentItem);
	}

	/**
	 * Discards the shared paints and typeface names, then clears laidOut so layoutLines runs again
	 * with the current settings.
	 */
	public final void reset() {
		textPaint = null;
		headingPaint = null;
		footerPaint = null;
		textTypefaceName = "";
		headingTypefaceName = "";
		footerTypefaceName = "";
		this.laidOut = false;
		layoutLines();
	}

	public final List getVisibleChars() {
		return visibleChars;
	}

	/**
	 * Returns -1 before layout; otherwise the bottom of the last layer, which is the lowest
	 * because layers are stacked in order.
	 */
	public final float getLayoutHeight() {
		if (!this.laidOut) {
			return -1;
		}
		float bottom = 0f;
		Iterator localIterator = layerLayouts.iterator();

		while (localIterator.hasNext()) {
			PageContent layerLayout = (PageContent) localIterator.next();
			float pageStart = layerLayout.getPageTop();
			bottom = pageStart + layerLayout.getPageHeight();
		}
		return bottom;
	}

	public final boolean hasSource() {
		if ((this.source == null) || (!this.source.isOrdered())) {

			return false;
		}
		return true;
	}

	/**
	 * Unlike getLastItem, this returns the first item even when its length is zero.
	 */
	public final TextBlock getFirstItem() {
		if (this.items.size() > 0)
			return (TextBlock) this.items.get(0);
		return null;
	}

	public final TextBlock getLastItem() {
		for (int i = items.size() - 1; i >= 0; i--) {
			TextBlock block = (TextBlock) items.get(i);
			if (block.getLength() > 0)
				return block;

		}
		return null;
	}

	/**
	 * A text block scrolls to the top of its first glyph less one line height. A ContainsLayer
	 * block scrolls to the top of the ImageItem whose caption is that block, less one line height.
	 * Otherwise 0 is returned and an error logged.
	 */
	public final float getScrollPosition() {
		if (currentItem != null) {
			if (!(currentItem.getLayer() instanceof ContainsLayer)) {

				// firstGlyphIndex holds the block's first glyph index in visibleChars, as set by
				// BaseLayout.addItem.
				int index = currentItem.firstGlyphIndex;

				Glyph glyph = (Glyph) visibleChars.get(index);
				return glyph.getTop() - getLineHeight();
			}
			Iterator localIterator = this.layerLayouts.iterator();

			while (localIterator.hasNext()) {
				PageContent layerLayout = (PageContent) localIterator.next();

				if (layerLayout instanceof ImageItem) {
					ImageItem imageLayout = (ImageItem) layerLayout;

					if (imageLayout.getCaptionBlock() == currentItem) {
						return imageLayout.getPageTop()
								- getLineHeight();
					}
				}
			}
		}
		Log.e("Farzinjs", "current sentence not found while setting scroll position");
		return 0.0F;
	}

	/**
	 * Sets each target's glyph from visibleChars and returns the targets of all items in item
	 * order.
	 */
	public final List collectFootnotes() {
		List footnotes = new ArrayList();
		for (TextBlock item : (List<TextBlock>) items) {

			Iterator localIterator2 = item.getTargets().iterator();

			while (localIterator2.hasNext()) {
				TextEntry target = (TextEntry) localIterator2.next();
				// target.end is block-relative, so the glyph it marks is firstGlyphIndex + end
				// - 1.
				int index = item.firstGlyphIndex + target.end;

				target.glyph = ((Glyph) this.visibleChars.get(index - 1));
				footnotes.add(target);
			}
		}
		return footnotes;
	}
}
