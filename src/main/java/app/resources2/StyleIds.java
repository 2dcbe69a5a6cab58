package app.resources2;

public final class StyleIds {
    /**
     * Not final, so styleId cannot serve as a switch case label or an annotation argument.
     */
    public static int styleId = 2131034116;
}
