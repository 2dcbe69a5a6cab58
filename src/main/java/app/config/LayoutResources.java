/*
 * Exposes one color resource id and one boolean resource id as mutable static ints.
 */
package app.config;

import app.R;

public final class LayoutResources {
    public static int resourceId = R.color.menuGradientOverlay;

    public static int isTablet = com.example.tvlive.R.bool.isTablet;
}
