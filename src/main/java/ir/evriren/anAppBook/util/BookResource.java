package ir.evriren.anAppBook.util;

/**
 * The fields every book record has: title holds the book id (the abn), bookName the book's name
 * and type its content type.
 */
public class BookResource {
	public String title;
	public String bookName;
	public int type;
}
