package res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Ids {
    public static int empty_view = com.example.tvlive.R.id.empty_view;
    public static int progress_bar = com.example.tvlive.R.id.progress_bar;
    public static int recycler_view = com.example.tvlive.R.id.recyclerView;
    public static int tab_layout = com.example.tvlive.R.id.tab_layout;
    public static int view_pager = com.example.tvlive.R.id.view_pager;
}
