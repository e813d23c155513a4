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

/**
 * Block showing a book image above its caption text; the image area itself answers hit tests.
 */
public final class ImageItem extends BaseLayout implements TextHit {

	private ContainsLayer imageBlock;
	private Bitmap bitmap;
	private static Bitmap zoomIcon;
	private byte[] imageBytes;
	private float left;
	private float width;
	private float height2;
	
	public ImageItem(final ContainsLayer imageBlock) {
		this.imageBlock = imageBlock;
		imageBytes = imageBlock.header.payload;
	}
	@Override
	public final TextHit hitTest(float x, float y) {
		// Below the image area the hit is passed to the caption text.
		if (y > getPageWidth() + height2)
			return super.hitTest(x, y);
		return this;
	}
	@Override
	public final void layoutPage(int index, float top, int height) {
		setStartIndex(index);
		bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		setTop(top);
		// Content width is the screen width minus one line height of margin on each side.
		final float cw = PlayerApp.getScreenWidth() - PageLayout.getLineHeight() * 2;
		float imgw = bitmap.getWidth();
		
		if (imgw <= cw) {
			left = (cw - imgw) / 2f + PageLayout.getLineHeight();
			width = imgw;
			height2 = bitmap.getHeight() + PageLayout.getLineHeight();
		} else{
			// Wide images are scaled down to the content width, e.g. 1200px into 600px gives scale
			// 2 and half the height.
			float scale = (imgw / cw);
			height2 = (bitmap.getHeight() / scale) + PageLayout.getLineHeight();
			left = PageLayout.getLineHeight();
			width = cw;
		}
		float textHeight = super.layoutText(top + height2, height, false);
		// Total height adds one line height above and below the image and caption.
		setHeight(textHeight + height2 + PageLayout.getLineHeight() * 2);
	}
	@Override
	public final void drawPage(Canvas canvas) {
		Rect rt = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF destRect = new RectF(left, getPageWidth(), left + width, getPageWidth() + height2 - PageLayout.getLineHeight());
		canvas.drawBitmap(bitmap, rt, destRect, PageLayout.getFooterPaint());
		
		// The zoom icon is decoded and scaled once and shared by all image items.
		if (zoomIcon == null) {
			zoomIcon = BitmapFactory.decodeResource(PlayerApp.getAppContext().getResources(), R.drawable.zoom_image_of_book);
			int ZoomIconSize = PlayerApp.dpToPx(64);
			zoomIcon = Bitmap.createScaledBitmap(zoomIcon, ZoomIconSize, ZoomIconSize, true);
		}
		canvas.drawBitmap(zoomIcon, left, getPageWidth(), PageLayout.getFooterPaint());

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
	
	public final byte[] getWords() {
		return imageBytes;
	}
	
	public final TextBlock getLines() {
		return imageBlock.index;
	}
}
