package ir.evriren.bookfile;

final class Stamp
{
	/**
	 * Only stores the given values.
	 */
	Stamp(long u, int c, byte r) {
		timestamp = u;
		count = c;
		flag = r;
	}
	public long timestamp;
	public int count;
	public byte flag;
}
