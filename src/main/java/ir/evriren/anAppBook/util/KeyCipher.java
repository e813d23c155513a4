package ir.evriren.anAppBook.util;

import java.util.Arrays;

/**
 * Gives the content key that BookFile decrypts with.
 */
public final class KeyCipher {

	private static final int keyLength = 16;

	/**
	 * The key file carries the content key as it is, so this returns a copy of its 16 bytes.
	 */
	public static byte[] unwrap(byte[] wrapped) {
		// A shorter input is padded with zero bytes; bytes past the sixteenth are dropped.
		return Arrays.copyOf(wrapped, keyLength);
	}
}
