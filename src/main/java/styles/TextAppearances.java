package styles;

/** Resource ids that the code reads by name; each value comes from R. */
public final class TextAppearances {
    public static int discoveryTitle = com.example.tvlive.R.style.discoveryTitle;
    public static int discoveryTitleBrand = com.example.tvlive.R.style.discoveryTitleBrand;
}
