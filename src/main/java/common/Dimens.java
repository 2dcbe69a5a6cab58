package common;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Dimens {
    public static int pager_height_offset = com.example.tvlive.R.dimen.pager_height_offset;
}
