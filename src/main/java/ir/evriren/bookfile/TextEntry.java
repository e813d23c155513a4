/*
 * One decrypted text chunk, carrying the chunk's id and end value as start and end; the
 * constructor leaves glyph unset.
 */
package ir.evriren.bookfile;

import ir.evriren.anAppBook.widget.Glyph;

public final class TextEntry {
	TextEntry(String text, short start, short end) {
		this.text = text;
		this.start = start;
		this.end = end;
	}
	
	public String text;
	public short start;
	public short end;
	public Glyph glyph;
}
