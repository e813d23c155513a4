package ir.evriren.anAppBook.util;

import ir.evriren.anAppBook.main.Settings2;

/**
 * The user's e-mail, which the book, bookmark and annotation rows are kept under.
 */
public final class EmailPrefs {

	private static final String emailKey = "email";

	/**
	 * Reads the e-mail kept in the app's preferences; "" when none is kept.
	 */
	public static String getEmail() {
		return Settings2.getInstance().getPrefs().getString(emailKey, "");
	}
}
