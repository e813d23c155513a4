/*
 * Marker type for hit-test results; it declares no members.
 */
package ir.evriren.anAppBook.widget;

public abstract interface TextHit {
}
