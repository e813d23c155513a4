package ir.evriren.bookfile;

import java.util.List;

/**
 * Base Class for classes of which the book index can be composed.
 */

abstract public class SearchLayer {
	/**
	 * Compares a term with specified layer.
	 * @param text The term.
	 * @param elementDistance The offset stored in each match.
	 * @param pageNumber Serial number of the layer in the index.
	 * @param matches The matched words are placed in 'matches'.
	 * @return Serial number of the next layer.
	 */
	abstract int match(String text, int elementDistance, int pageNumber, List matches);
}
