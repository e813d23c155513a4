/*
 * An offset and a byte size locating one region, read by BookParser.readSpan as 8 then 4 bytes.
 */
package ir.evriren.bookfile;

final class Span {
	Span(long offset, int size) {
		this.offset = offset;
		this.size = size;
	}

	public long offset;
	public int size;
}
