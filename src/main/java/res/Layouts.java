package res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Layouts {
    public static int actionTypeBottomSheet = com.example.tvlive.R.layout.action_type_bottom_sheet;
    public static int actionTypeItem = com.example.tvlive.R.layout.action_type_item;
    public static int activityRebranding = com.example.tvlive.R.layout.activity_rebranding;
    public static int gdprSettingFragment = com.example.tvlive.R.layout.gdpr_setting_fragment;
    public static int view_collection_row = com.example.tvlive.R.layout.view_collection_row;
    public static int view_tab_pager = com.example.tvlive.R.layout.view_tab_pager;
}
