package theme;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Dimens {
    public static int programDividerMargin = com.example.tvlive.R.dimen.programDividerMargin;
}
