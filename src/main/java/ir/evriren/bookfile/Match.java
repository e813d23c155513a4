package ir.evriren.bookfile;

/**
 * This class used when a term matches in a layer.
 */

public final class Match
{
	/**
	 * This page index is the same specified in SearchIndex.collectMatches() method.
	 */
	public int pageIndex;
	/**
	 * The number of the layer term found in that.
	 */
	public int layerOrdinal;
	public String text;
	/**
	 * The position which term found in it.
	 */
	int start;
	/**
	 * Length of the searched term; the text field may be longer, since it is widened to whole
	 * words.
	 */
	int length;
	public final int getStart() {
		return start;
	}
	public final int getLength() {
		return length;
	}
}
