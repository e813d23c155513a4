/*
 * Parses a byte buffer into a table of block sizes followed by the block bodies, builds one
 * TextBlock per table entry, and searches every block for a term. Each block takes its own layer
 * ordinal, so match advances the running ordinal once per block, and SearchIndex passes the
 * returned value on to the next layer.
 */
package ir.evriren.bookfile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A search layer made of several text blocks; each block counts as its own layer.
 */

public final class BlockLayer extends SearchLayer {
	private List blocks;
	BlockLayer(byte[] buffer) throws IOException {
		this.blocks = new ArrayList();
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		DataInputStream in = new DataInputStream(bis);
		int storedBlockSizeTotal = BookParser.readInt2(in);
		if (storedBlockSizeTotal < 0 || storedBlockSizeTotal > in.available())
		{
			throw new IOException("Invalid block table size: " + storedBlockSizeTotal);
		}
		List offsets = new ArrayList();
		// each 12-byte entry holds a long (not used) and the block size
		for (int i = 0; i < storedBlockSizeTotal / 12; i++)
		{
			BookParser.readLong2(in);
			int size = BookParser.readInt2(in);
			offsets.add(size);
		}
		// Block bodies are read back to back in table order, and each size is checked against the
		// bytes still unread.
		for (Iterator iter = offsets.iterator(); iter.hasNext();) {
				int size = ((Integer)iter.next()).intValue();
			if (size < 0 || size > in.available()) {
				throw new IOException("Invalid block size: " + size);
			}
			byte[] data = BookParser.readBytes(in, size);
			blocks.add(new TextBlock(data, this));
		}
	}

	@Override
	final int match(String word, int elementDistance, int pageNumber, List matches) {
		int result;
		int pageOffset;
		// The update step adds one to the ordinal after each block, so starting at 3 with two
		// blocks they get 3 and 4, and 5 is returned.
		for (Iterator iter = blocks.iterator(); iter.hasNext(); pageNumber = result + 1) {
			TextBlock block = (TextBlock)iter.next();
			pageOffset = block.find(word, 0);
			if (block != null)
			while (pageOffset != -1) {
				Match match = new Match();
				match.pageIndex = elementDistance;
				match.layerOrdinal = pageNumber;
				match.text = block.extractWord(pageOffset, word.length());
				match.start = pageOffset;
				match.length = word.length();
				matches.add(match);
				pageOffset = block.find(word, pageOffset + 1);
			}
			result = pageNumber;
		}
		return pageNumber;
	}
	public final List getBlocks() {
		return Collections.unmodifiableList(blocks);
	}
}
