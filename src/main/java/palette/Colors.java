package palette;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Colors {
    public static int primaryOrBrand = com.example.tvlive.R.color.primaryOrBrand;
}
