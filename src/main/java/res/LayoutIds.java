/*
 * Gives generated resource ids stable field names for callers. All but one of them are layouts to
 * inflate.
 */
package res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class LayoutIds {
    public static int activityWebPage = com.example.tvlive.R.layout.activity_web_page;
    public static int deviceItem = com.example.tvlive.R.layout.device_item;
    public static int discoveryRowView = com.example.tvlive.R.layout.discovery_row_view;
    public static int fragmentDevices = com.example.tvlive.R.layout.fragment_devices;
    public static int gdprDetailedRow = com.example.tvlive.R.layout.gdpr_detailed_row;
    public static int gdprInfo = com.example.tvlive.R.layout.gdpr_info;
    public static int membersFragment = com.example.tvlive.R.layout.members_fragment;
    /**
     * This is an integer resource id, not a layout. Its value is read as an integer, for instance
     * with Resources.getInteger, rather than inflated.
     */
    public static int transitionDuration = com.example.tvlive.R.integer.transitionDuration;
    public static int view_download_quality = com.example.tvlive.R.layout.view_download_quality;
    public static int view_floating_related_row = com.example.tvlive.R.layout.view_floating_related_row;
}
