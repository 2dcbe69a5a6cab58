package resources;

/** Resource ids that the code reads by name; each value comes from R. */
public final class StringIds {
    public static int infoLine = com.example.tvlive.R.style.infoLine;
    public static int sectionTitle = com.example.tvlive.R.style.sectionTitle;
}
