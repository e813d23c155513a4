package ir.evriren.anAppBook.util;

public final class Colors {

	/**
	 * Returns the RGB colour with full alpha, e.g. 0xFFFFFF gives 0xFFFFFFFF.
	 */
	public static int toOpaqueColor(int rgb) {
		// The OR sets every alpha bit, so any alpha already in rgb becomes 0xFF.
		return 0xFF000000 | rgb;
	}
}
