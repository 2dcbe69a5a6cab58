package uiresources;

/** Resource ids that the code reads by name; each value comes from R. */
public final class FontIds {
    public static int circleProgressFont = com.example.tvlive.R.font.circle_progress_font;
}
