package ir.evriren.anAppBook.util;

public final class ByteConverter {

	private static final char[] hexDigits = "0123456789abcdef".toCharArray();

	/**
	 * Writes the bytes in order as lower-case hex, two digits each; {1, 0xAB} gives "01ab".
	 */
	public static String bytesToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask keeps the high half positive: 0xAB as a byte is -85, and -85 >> 4 is -6. An
			// empty array gives "".
			sb.append(hexDigits[(b >> 4) & 0x0F]);
			sb.append(hexDigits[b & 0x0F]);
		}
		return sb.toString();
	}
}
