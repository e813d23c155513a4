package ir.evriren.bookfile;

/**
 * Where one text chunk lies in the book file: its id, offset and size, and the end value that
 * its TextEntry carries.
 */
final class ChunkInfo {
	/**
	 * Only stores the values; offset and size are not checked against the file here.
	 */
	ChunkInfo(short id, long offset, int size, short end) {
		this.id = id;
		this.offset = offset;
		this.size = size;
		this.end = end;
	}

	public short id;
	public long offset;
	public int size;
	public short end;
}
