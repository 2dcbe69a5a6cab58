package app.di3;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Layouts {
    public static int seasonHeaderItem = com.example.tvlive.R.layout.season_header_item;
}
