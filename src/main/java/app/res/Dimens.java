package app.res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Dimens {
    public static int avatarSize = com.example.tvlive.R.dimen.avatarSize;
}
