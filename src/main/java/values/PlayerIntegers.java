package values;

/** Resource ids that the code reads by name; each value comes from R. */
public final class PlayerIntegers {
    public static int subtitleTextSize = com.example.tvlive.R.integer.subtitleTextSize;
}
