package app.resources2;

/** Resource ids that the code reads by name; each value comes from R. */
public final class BoolIds {
    public static int isTabletDevice = com.example.tvlive.R.bool.isTabletDevice;
}
