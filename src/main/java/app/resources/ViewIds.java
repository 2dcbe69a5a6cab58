/*
 * Holds one view resource ID as a non-final static integer literal.
 */
package app.resources;

public final class ViewIds {

    public ViewIds() {
    }

    public static int viewResId = 2131362608;
}
