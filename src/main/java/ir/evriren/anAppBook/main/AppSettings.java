/*
 * Keeps reader preferences (font size and family, night mode, glyph rendering, continue reading)
 * in one private SharedPreferences file, and derives colours and font pixel sizes from them.
 * Callers reach the single instance through getInstance. Each setter writes through putValue,
 * which commits before returning, and the setters that affect rendering then call startPlayback on
 * BookNavigator. Getters read prefs on every call, so they return the last committed value, or a
 * fixed default when the key was never written.
 */
package ir.evriren.anAppBook.main;

import android.content.Context;
import android.content.SharedPreferences;

import ir.evriren.player.BookNavigator;
import ir.evriren.anAppBook.util.Colors;
import ir.evriren.doayeArafe.R;

public final class AppSettings {
	
	/**
	 * Evaluated on class load, so AppSettings must not be touched before PlayerApp.onCreate has set
	 * the app context.
	 */
	public static final String prefsName = "ir.evriren." + PlayerApp.getAppContext().getString(R.string.app_name);
	private SharedPreferences prefs;
	private Context context;
	private static AppSettings instance;

	private AppSettings(Context context) {
		if (prefs == null) {
			prefs = PlayerApp.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		this.context = context;
	}
	
	/**
	 * Builds the single instance lazily under the class lock, passing the application context that
	 * the colour getters later use to read resources.
	 */
	public static synchronized AppSettings getInstance() {
		if (instance == null)
			instance = new AppSettings(PlayerApp.getAppContext());
		
		return instance;
	}
	
	/**
	 * Accepts only String, Integer and Boolean values; any other type throws
	 * IllegalArgumentException before commit, so nothing is written. A null value also reaches the
	 * else branch, where value.getClass() throws NullPointerException.
	 */
	private void putValue(String name, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof String)
			editor.putString(name, (String) value);
		else if (value instanceof Integer)
			editor.putInt(name, (Integer) value);
		else if (value instanceof Boolean)
			editor.putBoolean(name, (Boolean) value);
		else
			throw new IllegalArgumentException("Unsupported type: " + value.getClass().getSimpleName());
		editor.commit();
	}

	/**
	 * The size is stored in dp, and the pixel getters convert it on each read. Like the other
	 * rendering setters, this one then calls startPlayback; setContinueReading does not.
	 */
	public final void setFontSize(int fontSize) {
		putValue("fontSize", fontSize);
		BookNavigator.getInstance().startPlayback();
	}

	public final void setFontFamily(String fontFamily) {
		putValue("fontFamily", fontFamily);
		BookNavigator.getInstance().startPlayback();
	}

	public final void setContinueReading(boolean value) {
		putValue("continueReading", value);
	}
	
	public final String getFontFamily() {
		return prefs.getString("fontFamily",
				"nassim.ttf");
	}
	
	public final void setNightMode(boolean value) {
		putValue("nightMode", value);
		BookNavigator.getInstance().startPlayback();
	}
	
	public final int getFontSize() {
		return prefs.getInt("fontSize", 21);
	}

	public final void setGlyphRendering(boolean value) {
		putValue("glyphRendering", value);
		BookNavigator.getInstance().startPlayback();
	}

	public final int getFontPixelSize() {
		return PlayerApp.dpToPx(getFontSize());
	}

	/*
	 * Values of these methods are measured from the current font size.
	 */
	public final int getLargeFontPixelSize() {
		// Example at density 2.0 with the default 21 dp: dpToPx gives 42, so large is (int) 54.6 =
		// 54, medium is 42 and small is (int) 29.4 = 29, because the cast truncates.
		return (int) (1.3f * PlayerApp.dpToPx(getFontSize()));
	}

	public final int getSmallFontPixelSize() {
		return (int) (0.7f * PlayerApp.dpToPx(getFontSize()));
	}

	public final int getMediumFontPixelSize() {
		return (int) (1.0f * PlayerApp.dpToPx(getFontSize()));
	}
	
	public final boolean isContinueReading() {
		return prefs.getBoolean("continueReading", false);
	}
	
	public final boolean isNightMode() {
		return prefs.getBoolean("nightMode", false);
	}

	public final int getTextColor() {
		// Night mode gives white text and otherwise black; getBackgroundColor uses the reverse
		// pair, so text and background stay opposite.
		return isNightMode() ? Colors.toOpaqueColor(0xFFFFFF) : Colors
				.toOpaqueColor(0x000000);
	}

	public final int getGreenColor() {
		// Adding 100 << 24 adds 100 to the top (alpha) byte of the resource colour; getBlueColor
		// returns its resource colour without this change.
		return context.getResources().getColor(R.color.Green)
				+ (100 << 24);
	}

	public final int getBlueColor() {
		return context.getResources().getColor(R.color.Blue);
	}

	public final int getMagentaColor() {
		return context.getResources().getColor(R.color.Magenta)
				+ (100 << 24);
	}

	public final int getRedColor() {
		return context.getResources().getColor(R.color.Red)
				+ (100 << 24);
	}

	public final int getYellowColor() {
		return context.getResources().getColor(R.color.Yellow)
				+ (100 << 24);
	}

	public final int getBackgroundColor() {
		return isNightMode() ? Colors.toOpaqueColor(0x000000) : Colors
				.toOpaqueColor(0xFFFFFF);
	}
	public final boolean isGlyphRendering() {
		return prefs.getBoolean("glyphRendering", false);
	}
	public final SharedPreferences getPrefs() {
		return prefs;
	}

}
