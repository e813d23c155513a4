package ir.evriren.anAppBook.util;

/**
 * Turns the key text kept in the book table back into bytes.
 */
public final class KeyDecoder {

	/**
	 * Reads the text as hex, two digits a byte; "01ab" gives {1, 0xAB}.
	 */
	public static byte[] decode(String hex) {
		// An odd length drops the last digit, e.g. "abc" gives one byte.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// The cast wraps values above 127: "ab" gives 171, stored as -85. Non-hex text throws
			// NumberFormatException.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
