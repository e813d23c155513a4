/*
 * Plain row holder for one bookmark, as read and written by BookmarkDao.
 */
package ir.evriren.anAppBook.database;

public final class Bookmark {
    public String userEmail;
    public String hashCode;
    public String bookAbn;
    public int page;
    public String content;
    public int state;
    public int action;
}
