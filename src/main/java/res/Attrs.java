package res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Attrs {
    public static int headingSubStyle = com.example.tvlive.R.style.headingSubStyle;
}
