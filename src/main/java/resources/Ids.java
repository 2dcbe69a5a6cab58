package resources;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Ids {
    public static int empty_text = com.example.tvlive.R.id.empty_text;
    public static int empty_view = com.example.tvlive.R.id.empty_view;
    public static int play_channel_button = com.example.tvlive.R.id.play_channel_button;
    public static int progress_bar = com.example.tvlive.R.id.progress_bar;
    public static int vertical_recycler_view = com.example.tvlive.R.id.vertical_recycler_view;
}
