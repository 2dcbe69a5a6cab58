package app.resources2;

public final class StyleIds {
    /**
     * Not final, so styleId cannot serve as a switch case label or an annotation argument.
     */
    public static int styleId = 2131034116;
    public static int prefixTextAppearance = com.example.tvlive.R.style.PrefixTextAppearance;
    public static int suffixTextAppearance = com.example.tvlive.R.style.SuffixTextAppearance;
    public static int tabSelectedTextAppearance = com.example.tvlive.R.style.TabSelectedTextAppearance;
    public static int tabUnselectedTextAppearance = com.example.tvlive.R.style.TabUnselectedTextAppearance;
    public static int tabUnselectedAltTextAppearance = com.example.tvlive.R.style.TabUnselectedAltTextAppearance;
}
