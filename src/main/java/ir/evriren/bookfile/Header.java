package ir.evriren.bookfile;

/**
 * Header record attached to a ContainsLayer.
 */

public final class Header
{
	/**
	 * The payload array is stored as given, not copied.
	 */
	Header(short code, byte[] payload, byte flag) {
		this.code = code;
		this.payload = payload;
		this.flag = flag;
	}
	public short code;
	public byte[] payload;
	public byte flag;
}
