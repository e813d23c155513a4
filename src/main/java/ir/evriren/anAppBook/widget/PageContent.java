/*
 * Lets a page item lay itself out at a top offset; hitTest and drawPage then use that layout.
 */
package ir.evriren.anAppBook.widget;

import android.graphics.Canvas;

import java.util.List;

public interface PageContent {
	void layoutPage(int index, float top, int direction);
	TextHit hitTest(float x, float y);
	void drawPage(Canvas canvas);
	float getPageTop();
	float getPageHeight();
	List getItems();
}
