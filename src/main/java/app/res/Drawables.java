package app.res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Drawables {
    public static int avatarBackground = com.example.tvlive.R.drawable.avatar_background;
}
