/*
 * Shows a book image, with its caption text below it laid out by BaseLayout. layoutPage decodes
 * the image, scales it to fit the content width (screen width minus one line height on each side)
 * and sets the sizes that drawPage and hitTest use, so it must run before them. A zoom icon is
 * drawn over the image's top-left corner.
 */
package ir.evriren.anAppBook.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.bookfile.ContainsLayer;
import ir.evriren.bookfile.TextBlock;
import ir.evriren.doayeArafe.R;

public final class ImageItem extends BaseLayout implements TextHit {

	private ContainsLayer imageBlock;
	private Bitmap bitmap;
	/**
	 * Shared by all instances and created on the first drawPage, scaled to 64 dp square.
	 */
	private static Bitmap zoomIcon;
	private byte[] imageBytes;
	private float left;
	private float width;
	private float imageHeight;
	
	public ImageItem(final ContainsLayer imageBlock) {
		this.imageBlock = imageBlock;
		imageBytes = imageBlock.header.payload;
	}
	@Override
	public final TextHit hitTest(float x, float y) {
		// Any point above the image area's bottom edge, including the extra line height under the
		// image, hits this item; points below it go to the caption text.
		if (y > getPageTop() + imageHeight)
			return super.hitTest(x, y);
		return this;
	}
	@Override
	public final void layoutPage(int index, float top, int direction) {
		setStartIndex(index);
		// The bitmap is decoded again from the stored bytes on every layoutPage call.
		bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		setTop(top);
		// Example: screen 1080 px, line height 60: contentWidth is 960. A 1920x1080 image gets
		// scale 2, width 960, left 60, imageHeight 540 + 60 = 600. A 480 px wide image is centred:
		// left = (960 - 480) / 2 + 60 = 300.
		final float contentWidth = PlayerApp.getScreenWidth() - PageLayout.getLineHeight() * 2;
		float imageWidth = bitmap.getWidth();
		
		if (imageWidth <= contentWidth) {
			left = (contentWidth - imageWidth) / 2f + PageLayout.getLineHeight();
			width = imageWidth;
			imageHeight = bitmap.getHeight() + PageLayout.getLineHeight();
		} else{
			float scale = (imageWidth / contentWidth);
			imageHeight = (bitmap.getHeight() / scale) + PageLayout.getLineHeight();
			left = PageLayout.getLineHeight();
			width = contentWidth;
		}
		// The caption starts right after the image area, which already includes one line height of
		// gap.
		float textHeight = super.layoutText(top + imageHeight, direction, false);
		// Total height is the caption plus the image area plus two more line heights.
		setHeight(textHeight + imageHeight + PageLayout.getLineHeight() * 2);
	}
	@Override
	public final void drawPage(Canvas canvas) {
		Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The destination height leaves out the line height that was added to imageHeight, leaving
		// a gap between the image and the caption.
		RectF destRect = new RectF(left, getPageTop(), left + width, getPageTop() + imageHeight - PageLayout.getLineHeight());
		canvas.drawBitmap(bitmap, srcRect, destRect, PageLayout.getFooterPaint());
		
		if (zoomIcon == null) {
			zoomIcon = BitmapFactory.decodeResource(PlayerApp.getAppContext().getResources(), R.drawable.zoom_image_of_book);
			int zoomIconSize = PlayerApp.dpToPx(64);
			zoomIcon = Bitmap.createScaledBitmap(zoomIcon, zoomIconSize, zoomIconSize, true);
		}
		canvas.drawBitmap(zoomIcon, left, getPageTop(), PageLayout.getFooterPaint());

		super.drawPage(canvas);
	}
	@Override
	protected final void collectItems() {
		addItem(imageBlock.index);
	}
	@Override
	protected final Paint getPaint() {
		return PageLayout.getFooterPaint();
	}
	@Override
	protected final int getLineHeight() {
		return PageLayout.getLineHeight();
	}
	
	public final byte[] getImageBytes() {
		return imageBytes;
	}
	
	public final TextBlock getCaptionBlock() {
		return imageBlock.index;
	}
}
