/*
 * Exposes layout view ids as static int fields under fixed names. Each field is copied from the
 * generated R.id class when this class is first loaded. Callers read the ids through these names
 * instead of reaching into R themselves.
 */
package app.di3;

/** Resource ids that the code reads by name; each value comes from R. */
public final class ResourceIds {
    public static int EMPTY_LIST_IMAGE = com.example.tvlive.R.id.EMPTY_LIST_IMAGE;
    public static int OFFERS_TABLAYOUT = com.example.tvlive.R.id.OFFERS_TABLAYOUT;
    public static int OFFERS_VIEWPAGER = com.example.tvlive.R.id.OFFERS_VIEWPAGER;
    public static int PACKAGE_ACTION_BUTTON = com.example.tvlive.R.id.PACKAGE_ACTION_BUTTON;
    /**
     * This field's name is upper case, but it reads the lowercase progress_bar id, so a search by
     * the field name will not find the resource.
     */
    public static int PROGRESS_BAR = com.example.tvlive.R.id.progress_bar;
    public static int TOP_TOOLBAR_COMPONENT = com.example.tvlive.R.id.TOP_TOOLBAR_COMPONENT;
    public static int carouselDiscoveryRow = com.example.tvlive.R.id.carouselDiscoveryRow;
    public static int carouselDots = com.example.tvlive.R.id.carouselDots;
    public static int carouselPager = com.example.tvlive.R.id.carouselPager;
    public static int section_assets = com.example.tvlive.R.id.section_assets;
    public static int section_title = com.example.tvlive.R.id.section_title;
}
