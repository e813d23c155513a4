package ir.evriren.bookfile;

/**
 * One record of the file's index table. Only stores the given values.
 */
final class IndexEntry {
	IndexEntry(short id, long offset, int size, short first, short second) {
		this.id = id;
		this.offset = offset;
		this.size = size;
		this.first = first;
		this.second = second;
	}

	public short id;
	public long offset;
	public int size;
	public short first;
	public short second;
}
