/*
 * Content kinds with the numeric codes stored in a book's content_type property, plus a lookup
 * from a code to its drawable icon.
 */
package ir.evriren.bookfile;

import ir.evriren.doayeArafe.R;

public enum ContentType
{
    BOOK(0),
    MAGAZINE(1),
    LECTURE(2),
    RADIO_TV(3),
    COURSE(4),
    ARTICLE(5);

    private ContentType(int code)
    {
        this.code = code;
    }

    private final int code;

    /**
     * Magazine, lecture and radio-TV get their own icons, and every other known code gets the book
     * icon, so 4 returns the book icon. A code with no constant, such as 9, throws
     * IllegalArgumentException.
     */
    public static int iconForType(int typeCode)
    {
        int type = R.drawable.content_type_book;
        for (ContentType contentType : values()) {
            if (contentType.code == typeCode) {
                switch (contentType) {
                    case MAGAZINE:
                        type = R.drawable.content_type_magazine;
                        break;
                    case LECTURE:
                        type = R.drawable.content_type_lecture;
                        break;
                    case RADIO_TV:
                        type = R.drawable.content_type_radio;
                        break;
                    default:
                        break;
                }
                return type;
            }
        }
        throw new IllegalArgumentException(String.format("no type corresponding to '%s' was found", typeCode));
    }

    public final int getCode()
    {
        return this.code;
    }
}
