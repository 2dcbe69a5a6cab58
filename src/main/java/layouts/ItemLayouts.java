package layouts;

/** Resource ids that the code reads by name; each value comes from R. */
public final class ItemLayouts {
    public static int defaultLayout = com.example.tvlive.R.layout.default_layout;
    public static int landscapeLayout = com.example.tvlive.R.layout.landscape_layout;
    public static int portraitLayout = com.example.tvlive.R.layout.portrait_layout;
    public static int tileLayout = com.example.tvlive.R.layout.tile_layout;
}
