package ir.evriren.bookfile;

public final class BookHeader {
	public int fileVersion;
	public Span pageOffsetSpan;
	public byte[] headerKey;
	public Span textSpan;
	public Span layoutSpan;
	public Span imageSpan;
	public Span styleSpan;
	public Span fontSpan;
	public Span contentSpan;
	public Span metaSpan;
	public Span tocSpan;
	public Span indexSpan;
}
