package ir.evriren.anAppBook.util;

import ir.evriren.anAppBook.main.AppSettings;

/**
 * The user's e-mail, which the book, bookmark and annotation rows are kept under.
 */
public final class EmailPrefs {

	private static final String emailKey = "email";

	/**
	 * Reads the e-mail kept in the app's preferences; "" when none is kept.
	 */
	public static String getEmail() {
		// Read on every call, so a change of e-mail takes effect at once; nothing is cached here.
		return AppSettings.getInstance().getPrefs().getString(emailKey, "");
	}
}
