package ir.evriren.anAppBook.util;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.evriren.anAppBook.main.PlayerApp;
import ir.evriren.arabic.ArabicShaper;

import java.util.HashMap;

/**
 * Fonts from the app's assets and Arabic shaping for the texts the app shows.
 */
public final class FontHelper {

	/**
	 * The font of views that name none; the same as the default book font in AppSettings.
	 */
	private static final String bodyFont = "nassim";
	/**
	 * Keyed by the name without ".ttf"; entries are never removed.
	 */
	private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static void applyFont(View view) {
		applyFont(view, bodyFont);
	}

	/**
	 * Gives a TextView the font of asset "name.ttf"; a ViewGroup hands it to each of its children.
	 * Other views are left as they are.
	 */
	public static void applyFont(View view, String name) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(getTypeface(name));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Recurses into nested groups, so every TextView at any depth gets the font, Buttons
			// and EditTexts too, as they extend TextView.
			for (int i = 0; i < group.getChildCount(); i++) {
				applyFont(group.getChildAt(i), name);
			}
		}
	}

	/**
	 * Loaded once per name and then kept.
	 */
	private static Typeface getTypeface(String name) {
		Typeface typeface = typefaces.get(name);
		if (typeface == null) {
			// The asset name is the key plus ".ttf", so "nassim" loads "nassim.ttf".
			typeface = Typeface.createFromAsset(PlayerApp.getAppContext().getAssets(), name + ".ttf");
			typefaces.put(name, typeface);
		}
		return typeface;
	}

	public static String reshape(String text) {
		return ArabicShaper.shape(text);
	}

	public static String getReshapedString(int resId) {
		return reshape(PlayerApp.getAppContext().getString(resId));
	}

	/**
	 * True where the platform shapes Arabic text itself (Android 4.0 and later); the page is then
	 * drawn glyph by glyph.
	 */
	public static boolean supportsArabic() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
