package drawables;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Backgrounds {
    public static int channelLogo = com.example.tvlive.R.drawable.channel_logo;
}
