package ir.evriren.anAppBook.util;

/**
 * Shortens texts shown in list rows.
 */
public final class TextTruncator {

	private static final int maxLength = 50;

	/**
	 * Returns the text as it is when it fits in one row, else its first characters and "\u2026".
	 */
	public static String truncate(String text) {
		if (text.length() <= maxLength)
			return text;
		// A 60-character text becomes its first 50 characters plus the ellipsis, 51 in all.
		return text.substring(0, maxLength) + "\u2026";
	}
}
