package appearance;

/** Resource ids that the code reads by name; each value comes from R. */
public final class TextAppearances {
    public static int bodyText = com.example.tvlive.R.style.bodyText;
    public static int descriptionTitle = com.example.tvlive.R.style.descriptionTitle;
}
