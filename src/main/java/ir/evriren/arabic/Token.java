package ir.evriren.arabic;

/**
 * نمایش دهنده یک توکن
 *
 */
public final class Token {

    private TokenType type;
    private char first;
    private char second;
    private char third;
    private char fourth;
    private char fifth;

    /**
     * ایجاد توکن نوع R
     * @param subst مقدار جایگزین جهت ذخیره
     * @param presentation مقدار حرف جهت نمایش
     * @param iso مقدار مشابه استاندارد یونیکد
     */
    public Token(char subst, char presentation, char iso) {

        // The three-argument form always yields R and leaves fourth and fifth at zero.
        type = TokenType.R;
        first = subst;
        second = presentation;
        third = iso;
    }

    /**
     * ایجاد توکن نوع D
     * @param subst مقدار جایگزین جهت ذخیره
     * @param presentation مقدار حرف جهت نمایش
     * @param isolated مقدار حرف منفصل
     * @param medial مقدار حرف میانه
     * @param final1 مقدار حرف آخر
     */
    public Token(char subst, char presentation, char isolated, char medial, char final1) {

        // The five-argument form always yields D, keeping isolated, medial and final forms in
        // third, fourth and fifth.
        type = TokenType.D;
        first = subst;
        second = presentation;
        third = isolated;
        fourth = medial;
        fifth = final1;
    }

    /**
     * ایجاد توکن با نوع داده شده
     * @param first مقدار حرف
     * @param type نوع توکن
     */
    public Token(char first, TokenType type) {

        // Only first is set here; second through fifth stay zero whatever type is passed.
        this.type = type;
        this.first = first;
    }

    /**
     * مقدار حرف جایگزین معادل ذخیره
     * @return مقدار جایگزین جهت ذخیره
     */
    public final char getCharacter() { return first; }

    /**
     * مقدار حرف معادل جهت نمایش
     * @return مقدار جایگزین جهت نمایش
     */
    public final char getIsolated() { return second; }

    /**
     * مقدار حرف منفصل
     * @return مقدار حرف منفصل
     */
    public final char getFinal() { return third; }

    /**
     * مقدار حرف میانه
     * @return مقدار حرف میانه
     */
    public final char getInitial() { return fourth; }

    /**
     * Holds a value only for tokens built with the five-argument constructor.
     */
    public final char getMedial() { return fifth; }

    public final TokenType getType() { return type; }
}
