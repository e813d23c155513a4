package ir.evriren.selection;

/**
 * حالت های مختلف لنگر انتخاب
 *
 */
enum AnchorSide { START, END }
