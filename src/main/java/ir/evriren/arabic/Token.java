package ir.evriren.arabic;

/**
 * نمایش دهنده یک توکن
 *
 */
public final class Token {

    private TokenType type;
    private char character;
    private char isolated;
    private char finalForm;
    private char initialForm;
    private char medialForm;

    /**
     * ایجاد توکن نوع R
     * @param character مقدار جایگزین جهت ذخیره
     * @param isolated مقدار حرف منفصل
     * @param finalForm مقدار حرف آخر
     */
    public Token(char character, char isolated, char finalForm) {

        // The three-argument form always yields R and leaves the initial and medial forms at zero.
        type = TokenType.R;
        this.character = character;
        this.isolated = isolated;
        this.finalForm = finalForm;
    }

    /**
     * ایجاد توکن نوع D
     * @param character مقدار جایگزین جهت ذخیره
     * @param isolated مقدار حرف منفصل
     * @param finalForm مقدار حرف آخر
     * @param initialForm مقدار حرف آغازین
     * @param medialForm مقدار حرف میانه
     */
    public Token(char character, char isolated, char finalForm, char initialForm, char medialForm) {

        // The five-argument form always yields D, with all four presentation forms.
        type = TokenType.D;
        this.character = character;
        this.isolated = isolated;
        this.finalForm = finalForm;
        this.initialForm = initialForm;
        this.medialForm = medialForm;
    }

    /**
     * ایجاد توکن با نوع داده شده
     * @param character مقدار حرف
     * @param type نوع توکن
     */
    public Token(char character, TokenType type) {

        // Only the character is set here; the four forms stay zero whatever type is passed.
        this.type = type;
        this.character = character;
    }

    /**
     * مقدار حرف جایگزین معادل ذخیره
     * @return مقدار جایگزین جهت ذخیره
     */
    public final char getCharacter() { return character; }

    /**
     * مقدار حرف معادل جهت نمایش
     * @return مقدار جایگزین جهت نمایش
     */
    public final char getIsolated() { return isolated; }

    /**
     * مقدار حرف آخر
     * @return مقدار حرف آخر
     */
    public final char getFinal() { return finalForm; }

    /**
     * مقدار حرف آغازین
     * @return مقدار حرف آغازین
     */
    public final char getInitial() { return initialForm; }

    /**
     * Holds a value only for tokens built with the five-argument constructor.
     */
    public final char getMedial() { return medialForm; }

    public final TokenType getType() { return type; }
}
