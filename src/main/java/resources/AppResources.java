package resources;

/** Resource ids that the code reads by name; each value comes from R. */
public final class AppResources {

    public static final class Boolean {
        public static int bool_show_profile_grid = com.example.tvlive.R.bool.bool_show_profile_grid;
    }

    public static final class DimenIds {
        public static int resLowerW = app.resources2.DimenIds.resLowerW;
    }
}
