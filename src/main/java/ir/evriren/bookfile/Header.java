package ir.evriren.bookfile;

/**
 * Header record attached to a ContainsLayer.
 */

public final class Header
{
	/**
	 * The payload array is stored as given, not copied.
	 */
	Header(short s, byte[] values, byte res) {
		code = s;
		payload = values;
		flag = res;
	}
	public short code;
	public byte[] payload;
	public byte flag;
}
