/*
 * Mutable holder of a span's start and end offsets, kind, label and text.
 */
package ir.evriren.anAppBook.widget;

public final class TextSpan
{
  public int endOffset;
  public int kind;
  public String label;
  public int startOffset;
  public String text;
}
