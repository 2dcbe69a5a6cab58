/*
 * Gives the components' code one place to read dimension resource ids by field. Each field copies
 * the matching id from the app's R.dimen when the class is first initialized. The fields hold ids,
 * not sizes, so a caller turns one into pixels through Resources, for example with
 * getDimensionPixelSize.
 */
package tv.norvator.norvator_components;

/** Resource ids that the code reads by name; each value comes from R. */
public final class DimenRes {
    /**
     * The fields are static but not final, so none is a compile-time constant. They cannot serve
     * as switch case labels or annotation values, and any code may reassign one, which changes it
     * for every later reader.
     */
    public static int actionTypeIconSize = com.example.tvlive.R.dimen.actionTypeIconSize;
    public static int arrowIconSize = com.example.tvlive.R.dimen.arrowIconSize;
    public static int backAndTitleSpace = com.example.tvlive.R.dimen.backAndTitleSpace;
    public static int castIconHeight = com.example.tvlive.R.dimen.castIconHeight;
    public static int castIconPadding = com.example.tvlive.R.dimen.castIconPadding;
    public static int dialogContentPadding = com.example.tvlive.R.dimen.dialogContentPadding;
    public static int downloadIconSize = com.example.tvlive.R.dimen.downloadIconSize;
    public static int downloadProgressSize = com.example.tvlive.R.dimen.downloadProgressSize;
    public static int editIconSize = com.example.tvlive.R.dimen.editIconSize;
    public static int halfSafeSpaceMargin = com.example.tvlive.R.dimen.halfSafeSpaceMargin;
    public static int halfSafeSpaceMarginBackButton = com.example.tvlive.R.dimen.halfSafeSpaceMarginBackButton;
    public static int iconPadding = com.example.tvlive.R.dimen.iconPadding;
    public static int iconSize = com.example.tvlive.R.dimen.iconSize;
    public static int itemMargin = com.example.tvlive.R.dimen.itemMargin;
    public static int itemPadding = com.example.tvlive.R.dimen.itemPadding;
    public static int itemSpacing = com.example.tvlive.R.dimen.itemSpacing;
    public static int minSize = com.example.tvlive.R.dimen.minSize;
    public static int padding = com.example.tvlive.R.dimen.padding;
    public static int paddingHorizontal = com.example.tvlive.R.dimen.paddingHorizontal;
    public static int paddingVertical = com.example.tvlive.R.dimen.paddingVertical;
    public static int pinDotSize = com.example.tvlive.R.dimen.pinDotSize;
    public static int popupMargin = com.example.tvlive.R.dimen.popupMargin;
    public static int s = com.example.tvlive.R.dimen.s;
    public static int safeSpaceMargin = com.example.tvlive.R.dimen.safeSpaceMargin;
    public static int seekBarBottomMargin = com.example.tvlive.R.dimen.seekBarBottomMargin;
    public static int showcase_max_dialog_width = com.example.tvlive.R.dimen.showcase_max_dialog_width;
    public static int showcase_padding = com.example.tvlive.R.dimen.showcase_padding;
    public static int space = com.example.tvlive.R.dimen.space;
    public static int spaceDouble = com.example.tvlive.R.dimen.spaceDouble;
    public static int spaceHalf = com.example.tvlive.R.dimen.spaceHalf;
    public static int spaceQuadruple = com.example.tvlive.R.dimen.spaceQuadruple;
    public static int spaceXl = com.example.tvlive.R.dimen.spaceXl;
    public static int tilePhoneRecyclerViewPadding = com.example.tvlive.R.dimen.tilePhoneRecyclerViewPadding;
    public static int titleSectionSpacing = com.example.tvlive.R.dimen.titleSectionSpacing;
    public static int titleSpace = com.example.tvlive.R.dimen.titleSpace;
    public static int toolbarIconMargin = com.example.tvlive.R.dimen.toolbarIconMargin;
    public static int toolbarTitleMargin = com.example.tvlive.R.dimen.toolbarTitleMargin;
    public static int topPadding = com.example.tvlive.R.dimen.topPadding;
/**
 * The components' dimension ids (values in res/values/common.xml).
 */
}
