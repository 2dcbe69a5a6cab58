/*
 * Holds a single mutable static int resource identifier that any code can read or overwrite.
 */
package app.ui;

public final class ResIds {
    public static int resourceId = 2130969402;
}
