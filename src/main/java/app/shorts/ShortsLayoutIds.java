package app.shorts;

/**
 * Layout IDs of the shorts module.
 */
public final class  ShortsLayoutIds {
	/**
	 * Both values are read from R.layout when this class initializes.
	 */
	public static int shortsItemLayoutId = R.layout.item_shorts;
	public static int shortsHeaderLayoutId = R.layout.header_shorts;

    public static int shortsView = com.example.tvlive.R.layout.shorts_view;
}
