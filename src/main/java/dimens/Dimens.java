package dimens;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Dimens {
    public static int subtitleIconSize = com.example.tvlive.R.dimen.subtitleIconSize;
}
