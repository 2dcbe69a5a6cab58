/*
 * Holds Android resource ids for four drawables and one dimension as mutable static ints.
 */
package app.config;

import app.R;

public final class IconResources {
    public static int drawableIdFirst = R.drawable.displayicon;
    public static int drawableIdSecond = R.drawable.dolby_digital_logo;
    public static int drawableIdThird = R.drawable.info;
    public static int drawableIdFourth = R.drawable.ttml_btn_ok_background;

    /**
     * Comes from com.example.tvlive.R, not from app.R.
     */
    public static int imageAspectRatio = com.example.tvlive.R.dimen.imageAspectRatio;
}
