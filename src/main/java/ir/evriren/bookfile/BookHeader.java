/*
 * Offsets and sizes of the metadata sections, plus a 16-byte key, filled in field order by
 * BookParser.readHeader.
 */
package ir.evriren.bookfile;

public final class BookHeader {
	public int fileVersion;
	public Span coverSpan;
	public byte[] headerKey;
	public Span thumbnailSpan;
	public Span propertiesSpan;
	public Span studiosSpan;
	public Span authorsSpan;
	public Span linesSpan;
	public Span translatorsSpan;
	public Span narratorsSpan;
	public Span productionManagerSpan;
	public Span tocSpan;
}
