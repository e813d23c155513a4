package ir.evriren.bookfile;

import java.util.List;

/**
 * Receives a list of search results.
 */
public interface ResultCallback
{
	/**
	 * @param value The received results.
	 */
	void accept(List value);
}
