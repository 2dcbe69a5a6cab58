package res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class StyleIds {
    public static int webPage = com.example.tvlive.R.style.webPage;
}
