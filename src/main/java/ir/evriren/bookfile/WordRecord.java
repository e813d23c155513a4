package ir.evriren.bookfile;

public final class WordRecord
{
	/**
	 * Plain data holder with no logic.
	 */
	public int position;
	public String word;
	public short length;
	public short weight;
	public short tier;
}
