/*
 * A key and value pair, both empty strings until set, whose text form joins them with one space.
 */
package ir.evriren.bookfile;

public final class KeyValue {
	public String key = "";
	public String value = "";

	@Override
	public final String toString() {
		return key + " " + value;
	}
}
