/*
 * Holds one literal style ID plus five fields that copy R.style entries for prefix, suffix and tab
 * text appearances. Each is a style resource ID, applied by reference rather than read as a value.
 */
package app.resources2;

public final class StyleIds {
    public static int styleId = 2131034116;

    public static int prefixTextAppearance = com.example.tvlive.R.style.prefixTextAppearance;
    public static int suffixTextAppearance = com.example.tvlive.R.style.suffixTextAppearance;
    public static int tabSelectedTextAppearance = com.example.tvlive.R.style.tabSelectedTextAppearance;
    public static int tabUnselectedAltTextAppearance = com.example.tvlive.R.style.tabUnselectedAltTextAppearance;
    public static int tabUnselectedTextAppearance = com.example.tvlive.R.style.tabUnselectedTextAppearance;
}
