/*
 * Public static layout resource IDs: one fixed integer literal and three read from the app's
 * generated R class, none of them final.
 */
package app.resources;

public final class LayoutIds {

    public LayoutIds() {
    }

    public static int layoutResId = 2131558646;

    public static int discoveryRowItem = com.example.tvlive.R.layout.discovery_row_item;
    public static int ownerImageItem = com.example.tvlive.R.layout.owner_image_item;
    public static int packageItem = com.example.tvlive.R.layout.package_item;
}
