package theme;

/** Resource ids that the code reads by name; each value comes from R. */
public final class ThemeAttrs {
    public static int detailsStatusBar = com.example.tvlive.R.attr.detailsStatusBar;
    public static int subtitleText = com.example.tvlive.R.attr.subtitleText;
}
