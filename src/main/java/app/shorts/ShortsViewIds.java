/*
 * Collects view ids from two R classes into static fields that are assigned once, when this class
 * initializes. The first group comes from this package's R and the second from the app's R class
 * in another package. Because the fields are not final, code that reassigns one changes the id
 * that every later reader sees.
 */
package app.shorts;

/**
 * View IDs of the shorts module.
 */
public final class  ShortsViewIds {
	/**
	 * These ids are copied from this package's R class.
	 */
	public static int shortsViewId = R.id.shorts_view;
	public static int shortsTitleId = R.id.shorts_title;
	public static int shortsCardId = R.id.shorts_card;
	public static int shortsProgressId = R.id.shorts_progress;
	public static int shortsPlayButtonId = R.id.shorts_play_button;
	public static int shortsCloseButtonId = R.id.shorts_close_button;
	public static int shortsTopBarId = R.id.shorts_top_bar;
	public static int shortsBottomBarId = R.id.shorts_bottom_bar;
	public static int shortsThumbnailId = R.id.shorts_thumbnail;
	public static int shortsAdContainerId = R.id.shorts_ad_container;
	public static int shortsLoadingId = R.id.shorts_loading;
	public static int shortsEmptyId = R.id.shorts_empty;

    /**
     * These ids come from the app's R class, so they resolve only against layouts defined there.
     */
    public static int animation = com.example.tvlive.R.id.animation;
    public static int back = com.example.tvlive.R.id.back;
    public static int bottomContainer = com.example.tvlive.R.id.bottomContainer;
    public static int mute = com.example.tvlive.R.id.mute;
    public static int seekBar = com.example.tvlive.R.id.seekBar;
    public static int thumbnail = com.example.tvlive.R.id.thumbnail;
    public static int title = com.example.tvlive.R.id.title;
    public static int viewPager = com.example.tvlive.R.id.viewPager;
    public static int watchAssetButton = com.example.tvlive.R.id.watchAssetButton;
    public static int watchAssetLabel = com.example.tvlive.R.id.watchAssetLabel;
}
