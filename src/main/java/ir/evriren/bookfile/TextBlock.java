/*
 * Decodes one text block made of a fixed header, two lists of short ids and UTF-16LE text, which
 * layers search with find and widen with extractWord. The text is stored with zero-width
 * non-joiners turned into spaces, along with a shaped copy for display.
 */
package ir.evriren.bookfile;

import ir.evriren.arabic.ArabicShaper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A text block of the book index, with its position data and its UTF-16LE text.
 */

public final class TextBlock {
	TextBlock(byte[] buffer, SearchLayer layer) throws IOException {
		this.layer = layer;
		this.primaryIds = new ArrayList();
		this.alternateIds = new ArrayList();
		this.pending = new ArrayList();
		this.targets = new ArrayList();
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		DataInputStream in = new DataInputStream(bis);
		// The header is a long start, an int length, a long frequency, an int kind and then two
		// short counts, 28 fixed bytes in all.
		start = BookParser.readLong2(in);
		length = BookParser.readInt2(in);
		end = start + length;
		frequency = BookParser.readLong2(in);
		kind = BookParser.readInt2(in);
		short mec = BookParser.readShort2(in);
		for (int i = 0; i < mec; i++) {
			primaryIds.add(BookParser.readShort2(in));
		}
		short aec = BookParser.readShort2(in);
		for (int i = 0; i < aec; i++) {
			alternateIds.add(BookParser.readShort2(in));
		}
		// The text takes whatever is left: a 40-byte buffer with one id in each list leaves 40 -
		// 28 - 2 - 2 = 8 bytes, which is four characters. Negative counts skip the loops above and
		// then fail this check.
		int dataLength = buffer.length - 28 - mec * 2 - aec * 2;
		if (mec < 0 || aec < 0 || dataLength < 0 || dataLength > in.available()) {
			throw new IOException("Invalid text block layout");
		}
		byte[] data = BookParser.readBytes(in, dataLength);
		text = new String(data, "UTF-16LE");
		// Turning U+200C into a space makes it a word boundary for extractWord.
		text = text.replace("\u200c", " ");
		shaped = ArabicShaper.shape(text);
		in.close();
	}
	public int firstGlyphIndex;
	public int endGlyphIndex;
	private SearchLayer layer;
	private List primaryIds;
	private List alternateIds;
	private List pending;
	private List targets;
	/**
	 * Searches the text with Arabic kaf and yeh replaced by their Persian forms.
	 */
	final int find(String word, int offset) {
		// Each replacement swaps one char for one char, so indices found here line up with text
		// for extractWord. Every call rebuilds the normalized copy.
		return text.replace('\u0643', '\u06A9').replace('\u064A', '\u06CC').indexOf(word, offset);
	}
	private long start;
	public final long getStart()
	{
		return start;
	}
	/**
	 * Widens a match to the start of its word (after a space or Arabic comma)
	 * and to the next space, if any.
	 */
	final String extractWord(int start, int length) {
		// The backward scan stops at a space or an Arabic comma, and the forward scan stops only
		// at a space. A side with no delimiter keeps the match edge, so in "a bc، d" a match of b
		// at index 2 gives "bc،".
		int end = start + length;
		for (int i = start - 1; i >= 0; i--) {
			if (text.charAt(i) == ' ' || text.charAt(i) == '،') {
				start = i + 1;
				break;
			}
		}
		for (int i = end; i < text.length(); i++) {
			if (text.charAt(i) == ' ') {
				end = i;
				break;
			}
		}
		return text.substring(start, end);
	}
	final void addTarget(TextEntry entry) {
		targets.add(entry);
	}
	private int length;
	public final int getLength() {
		return length;
	}
	private final long end;
	private long frequency;
	public final long getFrequency() {
		return frequency;
	}
	private int kind;

	public final int getKind() {
		return kind;
	}
	final List getAlternateIds() {
		return Collections.unmodifiableList(alternateIds);
	}
	public String text;
	private String shaped;
	public final String getShapedText() {
		return shaped;
	}
	public final List getTargets() {
		return Collections.unmodifiableList(targets);
	}
	public final SearchLayer getLayer() {
		return layer;
	}
}
