package app.config;

/** Resource ids that the code reads by name; each value comes from R. */
public final class RatioIds {
    public static int landscapePoster = com.example.tvlive.R.dimen.landscapePoster;
    public static int portraitPoster = com.example.tvlive.R.dimen.portraitPoster;
}
