package res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class DrawableIds {
    public static int actionIconBackground = com.example.tvlive.R.drawable.action_icon_background;
}
