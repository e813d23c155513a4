package ir.evriren.selection;

/**
 * حالت های مختلف حین مطالعه
 *
 */
public enum SelectionMode { READING, SELECTING }
