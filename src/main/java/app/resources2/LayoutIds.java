/*
 * Holds one int literal under layoutId, with no link to R.
 */
package app.resources2;

public final class LayoutIds {
    public static int layoutId = 2131100540;
}
