/*
 * Gathers ids of drawables, dimensions, views and booleans in static fields, with the nested
 * holders DimenIds, DrawableIds, StyleIds and Boolean grouping some of them. Every field is set
 * when its class first initializes, and callers resolve each id through Resources or a view
 * lookup.
 */
package app.resources2;

/** Resource ids that the code reads by name; each value comes from R. */
public final class AppResources {
    public static int action_divider = com.example.tvlive.R.drawable.action_divider;
    public static int cast_poster_max_height = com.example.tvlive.R.dimen.cast_poster_max_height;
    /**
     * The fingerprint fields are view ids from R.id, for findViewById, unlike the dimension and
     * drawable ids around them.
     */
    public static int fingerprintGuideBottom = com.example.tvlive.R.id.fingerprintGuideBottom;
    public static int fingerprintGuideEnd = com.example.tvlive.R.id.fingerprintGuideEnd;
    public static int fingerprintGuideStart = com.example.tvlive.R.id.fingerprintGuideStart;
    public static int fingerprintGuideTop = com.example.tvlive.R.id.fingerprintGuideTop;
    public static int fingerprintOverlay = com.example.tvlive.R.id.fingerprintOverlay;
    public static int lower_v0 = com.example.tvlive.R.dimen.lower_v0;
    public static int poster_ratio_phone = com.example.tvlive.R.dimen.poster_ratio_phone;
    public static int poster_ratio_tablet = com.example.tvlive.R.dimen.poster_ratio_tablet;
    /**
     * The only top-level field here not read from R directly: it copies DimenIds.resLowerX from
     * the class named in full, at initialization.
     */
    public static int resLowerX = app.resources2.DimenIds.resLowerX;
/**
 * Resource ids of several kinds, grouped like R: ids, dimensions, ratios, flags and drawables
 * (values in res/values/common.xml and res/drawable).
 */
    public static int uncheckedIcon = com.example.tvlive.R.drawable.unchecked_icon;

    /**
     * Every field here holds a dimension id, the ratios included.
     */
    public static final class DimenIds {
        public static int fallbackIconSize = com.example.tvlive.R.dimen.fallbackIconSize;
        public static int landscapeImageRatio = com.example.tvlive.R.dimen.landscapeImageRatio;
        public static int portraitImageRatio = com.example.tvlive.R.dimen.portraitImageRatio;
        /**
         * Copied from another holder at class initialization, like resLowerX above.
         */
        public static int resUpperE = app.resources2.DimenIds.resUpperE;
        public static int singleColumnItemWidth = com.example.tvlive.R.dimen.singleColumnItemWidth;
        public static int resLowerW = com.example.tvlive.R.dimen.resLowerW;
    }

    /**
     * Nine overlay drawables, one for each position from top left to bottom right, plus the
     * center.
     */
    public static final class DrawableIds {
        public static int carouselItemForeground = com.example.tvlive.R.drawable.carousel_item_foreground;
        public static int overlayBottomLeft = com.example.tvlive.R.drawable.overlay_bottom_left;
        public static int overlayBottomMiddle = com.example.tvlive.R.drawable.overlay_bottom_middle;
        public static int overlayBottomRight = com.example.tvlive.R.drawable.overlay_bottom_right;
        public static int overlayCenter = com.example.tvlive.R.drawable.overlay_center;
        public static int overlayMiddleLeft = com.example.tvlive.R.drawable.overlay_middle_left;
        public static int overlayMiddleRight = com.example.tvlive.R.drawable.overlay_middle_right;
        public static int overlayTopLeft = com.example.tvlive.R.drawable.overlay_top_left;
        public static int overlayTopMiddle = com.example.tvlive.R.drawable.overlay_top_middle;
        public static int overlayTopRight = com.example.tvlive.R.drawable.overlay_top_right;
        /**
         * Holds R.dimen.resLowerW, the same id as DimenIds.resLowerW.
         */
        public static int resLowerW = com.example.tvlive.R.dimen.resLowerW;

        public static int radioUnchecked = com.example.tvlive.R.drawable.radio_unchecked;
    }

    public static final class StyleIds {
        /**
         * Holds a bool resource id, whatever the holder's name; read it with Resources.getBoolean.
         */
        public static int sceneTransitionsEnabled = com.example.tvlive.R.bool.sceneTransitionsEnabled;
    }

    /**
     * Inside AppResources this nested class hides java.lang.Boolean, so code here must write
     * java.lang.Boolean in full to mean the wrapper type.
     */
    public static final class Boolean {
        public static int bool_show_profile_grid = com.example.tvlive.R.bool.bool_show_profile_grid;
    }
}
