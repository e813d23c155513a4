package ir.evriren.anAppBook.activity;

/**
 * Represents the direction of a multi-page search.
 */
enum SearchDirection {

    /**
     * Only these two values move through pages; nextPage returns the same page for anything else.
     */
    BACKWARD_DIRECTION
    ,
    FORWARD_DIRECTION
}
