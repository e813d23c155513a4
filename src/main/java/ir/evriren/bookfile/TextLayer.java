/*
 * Parses a leading short code and one TextBlock from the rest of the buffer, and adds a Match for
 * each occurrence of a term. Overlapping occurrences are included because each search restarts one
 * past the last hit.
 */
package ir.evriren.bookfile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/**
 * A search layer holding a single text block.
 */

public final class TextLayer extends SearchLayer {
	public short code;
	public TextBlock index;
	TextLayer(byte[] buffer) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		DataInputStream in = new DataInputStream(bis);
		code = BookParser.readShort2(in);
		byte[] data = BookParser.readBytes(in, buffer.length - 2);
		index = new TextBlock(data, this);
	}
	@Override
	final int match(String word, int elementDistance, int pageNumber, List matches) {
		int i = index.find(word, 0);
		if (index != null)
		while (i != -1) {
			Match match = new Match();
			match.pageIndex = elementDistance;
			match.layerOrdinal = pageNumber;
			match.text = index.extractWord(i, word.length());
			match.start = i;
			match.length = word.length();
			matches.add(match);
			i = index.find(word, i + 1);
		}
		// The layer uses one ordinal, matched or not.
		return pageNumber + 1;
	}
}
