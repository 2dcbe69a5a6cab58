/*
 * Holds three attribute IDs written as literals and three fields that copy R.attr IDs. Each is an
 * attribute ID to resolve against a theme.
 */
package app.resources2;

public final class AttrIds {
    public static int firstAttrId = 2130968728;
    public static int secondAttrId = 2130969509;
    public static int thirdAttrId = 2130970049;

    public static int buttonFont = com.example.tvlive.R.attr.buttonFont;
    public static int highlightedButtonAllCaps = com.example.tvlive.R.attr.highlightedButtonAllCaps;
    public static int highlightedButtonFont = com.example.tvlive.R.attr.highlightedButtonFont;
}
