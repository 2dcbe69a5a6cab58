package resource;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Layouts {
    public static int playerToolbar = com.example.tvlive.R.layout.player_toolbar;
}
