package app.resources2;

public final class AnimIds {
    /**
     * Not final, so these cannot serve as switch case labels.
     */
    public static int animId = 2131558476;
    public static int animIdB = 2131558477;
    public static int animIdC = 2131558639;
    public static int animIdD = 2131558763;
    public static int ProgressButton_layout = com.example.tvlive.R.layout.progress_button;
}
