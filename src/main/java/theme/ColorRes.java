package theme;

/** Resource ids that the code reads by name; each value comes from R. */
public final class ColorRes {
    public static int subtitleText = com.example.tvlive.R.color.subtitleText;
}
