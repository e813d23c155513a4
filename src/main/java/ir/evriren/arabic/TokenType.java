package ir.evriren.arabic;

/**
 * کلاسهای یونیکد برای حروف عربی
 *
 */
public enum TokenType {

    /**
     * Only D and R are given by a Token constructor; the other kinds come through the constructor
     * that takes an explicit type.
     */
    D, // Dual Joining
    R, // Right Joining
    L, // Left Joining
    C, // Join Causing
    U, // Non-Joining
    T, // Transparent
}
