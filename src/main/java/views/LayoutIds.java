package views;

/** Resource ids that the code reads by name; each value comes from R. */
public final class LayoutIds {
    public static int activityContentId = com.example.tvlive.R.layout.activity_content_id;
    public static int cl_view_binge_watching = com.example.tvlive.R.layout.cl_view_binge_watching;
}
