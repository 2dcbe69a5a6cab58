package themeresources;

/** Resource ids that the code reads by name; each value comes from R. */
public final class ThemeColors {
    public static int titleColor = com.example.tvlive.R.color.titleColor;
}
