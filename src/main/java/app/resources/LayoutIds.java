package app.resources;

public final class LayoutIds {

    public LayoutIds() {
    }

    /**
     * Not final, so it is not inlined as a constant and reassignments are visible.
     */
    public static int layoutResId = 2131558646;
}
