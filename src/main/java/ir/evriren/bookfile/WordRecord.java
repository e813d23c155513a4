/*
 * Plain holder of a page index, heading, length, page number and tier.
 */
package ir.evriren.bookfile;

public final class WordRecord
{
	public int pageIndex;
	public String heading;
	public short length;
	public short pageNumber;
	public short tier;
}
