/*
 * Holds named int values as public static fields of a class that is never instantiated; code reads
 * them as ColorRes2.name. The fields are listed in code-point order of their names, and their
 * values rise in that same order. The fields are not final, so they are not compile-time
 * constants. They cannot appear as switch case labels, callers read the current value at run time
 * instead of inlining it, and any code can reassign them.
 */
package app.res.colors;

public final class ColorRes2 {
    /**
     * Names sort in Java String order, where uppercase letters come before '_' and '_' before
     * lowercase. That is why actionText sits above action_button_background: 'T' precedes '_'. A
     * new field keeps the pattern by following the same rule.
     */
    public static int actionText = 2131099675;
    public static int action_button_background = 2131099676;
    public static int adsIndicator = 2131099677;
    public static int adsProgressBackground = 2131099678;
    public static int ageIconBackgroundColor = 2131099679;
    public static int ageIconTextColor = 2131099680;
    /**
     * Values are not consecutive: ageIconTextColor is 2131099680 and backButton is 2131099683, a
     * step of 3, so a value cannot be worked out from its neighbour's.
     */
    public static int backButton = 2131099683;
    /**
     * background above backgroundAudioSelector shows that a name which is a prefix of another
     * sorts first.
     */
    public static int background = 2131099684;
    public static int backgroundAudioSelector = 2131099685;
    public static int backgroundGradientEnd = 2131099686;
    public static int backgroundGradientStart = 2131099687;
    public static int backgroundGradientStartLight = 2131099688;
    public static int banner_buttons_background = 2131099693;
    public static int black = 2131099694;
    public static int bodyTextColor = 2131099695;
    public static int bottomBarColor = 2131099696;
    public static int buttonBackgroundBrandColor = 2131099709;
    public static int buttonColor = 2131099710;
    public static int buttonDarkText = 2131099711;
    public static int buttonLogoutTextBrandColor = 2131099712;
    public static int buttonProgressBackground = 2131099713;
    public static int buttonTextBrandColor = 2131099714;
    public static int cardBackgroundColor = 2131099719;
    /**
     * channel_tvguide_background precedes channelsBackgroundOverlay because '_' sorts before
     * lowercase 's'.
     */
    public static int channel_tvguide_background = 2131099745;
    public static int channelsBackgroundOverlay = 2131099746;
    public static int checkbxUnchecked = 2131099747;
    public static int colorAccent = 2131099748;
    public static int colorControlActivated = 2131099749;
    public static int colorControlDeactivated = 2131099750;
    public static int colorControlNormal = 2131099751;
    public static int colorControlNormalBright = 2131099752;
    public static int colorError = 2131099753;
    public static int colorPrimary = 2131099754;
    public static int contentOverlayColor = 2131099766;
    public static int contrastBackground = 2131099767;
    public static int current_program_background = 2131099768;
    public static int detailsStatusBar = 2131099808;
    public static int details_small_label = 2131099809;
    public static int disabledBrandOrGray = 2131099814;
    public static int disabledSolidButtonColor = 2131099815;
    public static int discoveryDescriptionColor = 2131099816;
    public static int divider = 2131099817;
    public static int downloadPausedButton = 2131099818;
    public static int expertMode_button_inactive = 2131099828;
    public static int fallbackBgColor = 2131099830;
    public static int fallbackIconColor = 2131099831;
    public static int foregroundColor = 2131099832;
    public static int freeRegistrationTransparent = 2131099835;
    public static int grayDescription = 2131099836;
    public static int graySolidButtonColor = 2131099837;
    public static int green = 2131099838;
    public static int grey = 2131099839;
    public static int iconColor = 2131099843;
    public static int iconGrayActive = 2131099844;
    public static int list_chevron_color = 2131099845;
    public static int live_label_indicator = 2131099846;
    public static int loginButtonActive = 2131099848;
    public static int loginButtonInActive = 2131099849;
    public static int loginButtonTextActive = 2131099850;
    public static int loginButtonTextInActive = 2131099851;
    /**
     * The steps can be large: loginButtonTextInActive is 2131099851 and mainDescription is
     * 2131100295, a step of 444.
     */
    public static int mainDescription = 2131100295;
    public static int memberEditAddColor = 2131100460;
    public static int normalTabColor = 2131100533;
    public static int opacityRedOrBrand = 2131100537;
    public static int overlayGradientEndColor = 2131100538;
    public static int overlayGradientStartColor = 2131100539;
    public static int playerBackgroundColor = 2131100542;
    public static int playerBackgroundOverlay = 2131100543;
    public static int playerControlsBackground = 2131100544;
    public static int playerGradientColor = 2131100545;
    public static int playerSubtitle = 2131100546;
    public static int playerSubtitleColor = 2131100547;
    public static int playerSubtitleText = 2131100548;
    public static int playerTabColor = 2131100549;
    public static int playerTextIconsColor = 2131100550;
    /**
     * player_inactive follows playerTextIconsColor because every uppercase letter, 'T' included,
     * sorts before '_'.
     */
    public static int player_inactive = 2131100552;
    public static int player_live_indicator = 2131100553;
    public static int posterTransparent = 2131100554;
    public static int primaryOrBrand = 2131100556;
    public static int progressAds = 2131100565;
    public static int progressbarGrayColor = 2131100566;
    public static int progressbarGrayColorOrFullBrand = 2131100567;
    public static int progressbarMainColor = 2131100568;
    public static int progressbarSecondaryBackground = 2131100569;
    public static int ranking_gradient_end = 2131100570;
    public static int ranking_gradient_start = 2131100571;
    public static int red = 2131100572;
    public static int rippleColor = 2131100574;
    public static int rippleColorLight = 2131100575;
    public static int scrollToolbar = 2131100578;
    public static int secondaryBackground = 2131100581;
    public static int secondaryTabColor = 2131100582;
    public static int secondaryText = 2131100583;
    public static int selectorBackground = 2131100589;
    public static int selectorCheckable = 2131100590;
    public static int settingsChevronColor = 2131100591;
    public static int settingsItemViewBackgroundColorOrBrand = 2131100592;
    public static int showcaseOverlay = 2131100593;
    public static int snackbarColor = 2131100598;
    public static int solidButtonRipple = 2131100599;
    public static int solidButtonTextColor = 2131100600;
    public static int storageIconColor = 2131100604;
    public static int storageProgressBarColor = 2131100605;
    public static int subtitleColorOrBrand = 2131100607;
    public static int subtitleText = 2131100608;
    public static int textBoxStrokeColor = 2131100615;
    public static int textDisabled = 2131100616;
    public static int timeLabel_background = 2131100617;
    /**
     * timeLabel_background precedes timeline_background_light because uppercase 'L' sorts before
     * lowercase 'l'.
     */
    public static int timeline_background_light = 2131100618;
    public static int titleBlack = 2131100619;
    public static int titleColor = 2131100620;
    public static int titleColorOrBrand = 2131100621;
    public static int track_selection_active = 2131100624;
    public static int transparent = 2131100626;
    public static int transparentWhite = 2131100627;
    public static int tvGuidePosterTransparent = 2131100628;
    public static int underlayOrBorderColor = 2131100629;
    public static int white = 2131100632;
    public static int whiteOrBlack = 2131100633;
    /**
     * The last and largest value, 2131100634, still fits in an int, 16383013 below
     * Integer.MAX_VALUE of 2147483647.
     */
    public static int whiteOrBrand = 2131100634;

    /**
     * Private and empty, so no instance is created; all access goes through the static fields.
     */
    private ColorRes2() {
    }
}
