/*
 * Plain holder of an offset, a size and a type byte.
 */
package ir.evriren.bookfile;

final class Stamp
{
	Stamp(long offset, int size, byte type) {
		this.offset = offset;
		this.size = size;
		this.type = type;
	}
	public long offset;
	public int size;
	public byte type;
}
