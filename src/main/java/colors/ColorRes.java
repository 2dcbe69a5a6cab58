package colors;

/** Resource ids that the code reads by name; each value comes from R. */
public final class ColorRes {
    public static int background = com.example.tvlive.R.color.background;
}
