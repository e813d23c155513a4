package ir.evriren.bookfile;

/**
 * Where one blob lies in the book file: its id, offset and size (the 16-byte IV included), and
 * the type its Header carries.
 */
final class BlobRef {
	BlobRef(short id, long offset, int size, byte type) {
		this.id = id;
		this.offset = offset;
		// The encrypted payload is size minus the 16-byte IV, e.g. 1040 gives 1024.
		this.size = size;
		this.type = type;
	}

	public short id;
	public long offset;
	public int size;
	public byte type;
}
