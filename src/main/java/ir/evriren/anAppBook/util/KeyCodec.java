package ir.evriren.anAppBook.util;

/**
 * Turns the bytes of a key file into the text kept in the book table.
 */
public final class KeyCodec {

	/**
	 * The key bytes as lower-case hex, so the 16 bytes of a key file give 32 characters.
	 */
	public static String decode(byte[] key) {
		// The inverse of KeyDecoder.decode, so a key comes back unchanged from the table.
		return ByteConverter.bytesToString(key);
	}
}
