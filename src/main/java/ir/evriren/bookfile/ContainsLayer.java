/*
 * Parses a leading short code and a single TextBlock from the rest of the buffer, then reports
 * every occurrence of a term in that block. It uses one layer ordinal whether or not anything
 * matches.
 */
package ir.evriren.bookfile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/**
 * A search layer holding a single text block; it is only searched
 * when the block's text contains the term.
 */

public final class ContainsLayer extends SearchLayer {
	public short code;
	public TextBlock index;
	ContainsLayer(byte[] buffer) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		DataInputStream in = new DataInputStream(bis);
		code = BookParser.readShort2(in);
		// Everything after the two code bytes is handed to TextBlock.
		byte[] data = BookParser.readBytes(in, buffer.length - 2);
		index = new TextBlock(data, this);
	}
	public Header header;
	@Override
	final int match(String word, int elementDistance, int pageNumber, List matches) {
		if (index != null && index.text.contains(word)) {
			// Each search restarts one past the previous hit, so overlapping occurrences are all
			// reported.
			for (int i = index.find(word, 0); i != -1; i = index.find(word, i + 1)) {
				Match match = new Match();
				match.pageIndex = elementDistance;
				match.layerOrdinal = pageNumber;
				match.text = index.extractWord(i, word.length());
				match.start = i;
				match.length = word.length();
				matches.add(match);
			}
		}
		return pageNumber + 1;
	}
}
