package design;

/** Resource ids that the code reads by name; each value comes from R. */
public final class DesignDrawables {
    public static int downloadProgressBackground = com.example.tvlive.R.drawable.download_progress_background;
}
