package ir.evriren.anAppBook.database;

/**
 * One row of the annotation table: type 1 is a highlight, type 0 a note, and action 1 marks a
 * soft-deleted row.
 */
public final class Annotation {
    public int id;
    public String abn;
    /**
     * A plain field, unrelated to Object.hashCode(), which this class does not override.
     */
    public String hashCode;
    public String email;
    public int page;
    public int annotStart;
    public int annotEnd;
    public String annotText;
    public int sentence;
    public String selectionText;
    public int type;
    public int state;
    public int action;
}
