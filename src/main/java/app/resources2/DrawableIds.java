/*
 * Maps field names to drawable resource IDs, plus four dimension IDs, for code that reads them
 * through this class. The 49 literal fields, drawableUpperA–W and drawableLowerA–Z, are ints that
 * rise with their letter. The 33 named fields copy identifiers from the app's R class. Each value
 * is an ID to be resolved through the Android Resources API.
 */
package app.resources2;

public final class DrawableIds {
    /**
     * The upper series stops at W and has no X to Z fields. Its values rise with the letter,
     * starting one above drawableLowerZ, so all lower-case values lie below all upper-case ones.
     */
    public static int drawableUpperA = 2131231335;
    public static int drawableUpperB = 2131231381;
    public static int drawableUpperC = 2131231382;
    public static int drawableUpperD = 2131231450;
    public static int drawableUpperE = 2131231451;
    public static int drawableUpperF = 2131231452;
    public static int drawableUpperG = 2131231453;
    public static int drawableUpperH = 2131231454;
    public static int drawableUpperI = 2131231455;
    public static int drawableUpperJ = 2131231456;
    public static int drawableUpperK = 2131231457;
    public static int drawableUpperL = 2131231490;
    public static int drawableUpperM = 2131231523;
    public static int drawableUpperN = 2131231524;
    public static int drawableUpperO = 2131231526;
    public static int drawableUpperP = 2131231527;
    public static int drawableUpperQ = 2131231528;
    public static int drawableUpperR = 2131231530;
    public static int drawableUpperS = 2131231576;
    public static int drawableUpperT = 2131231590;
    public static int drawableUpperU = 2131231591;
    public static int drawableUpperV = 2131231592;
    public static int drawableUpperW = 2131231593;
    /**
     * Lower-series values rise from drawableLowerA to drawableLowerZ. drawableLowerL through
     * drawableLowerT are consecutive, 2131231113 to 2131231121, and drawableLowerG to
     * drawableLowerI are consecutive as well.
     */
    public static int drawableLowerA = 2131230850;
    public static int drawableLowerB = 2131230859;
    public static int drawableLowerC = 2131230861;
    public static int drawableLowerD = 2131230862;
    public static int drawableLowerE = 2131230882;
    public static int drawableLowerF = 2131230946;
    public static int drawableLowerG = 2131230948;
    public static int drawableLowerH = 2131230949;
    public static int drawableLowerI = 2131230950;
    public static int drawableLowerJ = 2131231001;
    public static int drawableLowerK = 2131231003;
    public static int drawableLowerL = 2131231113;
    public static int drawableLowerM = 2131231114;
    public static int drawableLowerN = 2131231115;
    public static int drawableLowerO = 2131231116;
    public static int drawableLowerP = 2131231117;
    public static int drawableLowerQ = 2131231118;
    public static int drawableLowerR = 2131231119;
    public static int drawableLowerS = 2131231120;
    public static int drawableLowerT = 2131231121;
    public static int drawableLowerU = 2131231135;
    public static int drawableLowerV = 2131231144;
    public static int drawableLowerW = 2131231147;
    public static int drawableLowerX = 2131231148;
    public static int drawableLowerY = 2131231181;
    public static int drawableLowerZ = 2131231334;

    /**
     * Named fields read R.drawable unless noted, and each holds the ID that R assigns, not a fixed
     * number.
     */
    public static int actionIconBackground = com.example.tvlive.R.drawable.action_icon_background;
    public static int adProgressDefault = com.example.tvlive.R.drawable.ad_progress_default;
    public static int adProgressGray = com.example.tvlive.R.drawable.ad_progress_gray;
    public static int adProgressSkipIn = com.example.tvlive.R.drawable.ad_progress_skip_in;
    /**
     * channelLogoRatio copies an R.dimen ID, as do landscapeRatio, portraitRatio and
     * portraitTitleRatio. Resolve these four as dimensions, because their resource type is dimen,
     * not drawable.
     */
    public static int channelLogoRatio = com.example.tvlive.R.dimen.channelLogoRatio;
    /**
     * downloadProgress and download_progress copy the same R.drawable entry, so both names hold
     * one ID and compare equal; changing that resource changes both.
     */
    public static int downloadProgress = com.example.tvlive.R.drawable.download_progress;
    public static int download_progress = com.example.tvlive.R.drawable.download_progress;
    /**
     * download_progress_background and download_progress_paused are separate R.drawable entries,
     * each with its own ID distinct from download_progress.
     */
    public static int download_progress_background = com.example.tvlive.R.drawable.download_progress_background;
    public static int download_progress_paused = com.example.tvlive.R.drawable.download_progress_paused;
    public static int icOtherDevice = com.example.tvlive.R.drawable.ic_other_device;
    public static int icPhone = com.example.tvlive.R.drawable.ic_phone;
    public static int icTablet = com.example.tvlive.R.drawable.ic_tablet;
    public static int landscapeRatio = com.example.tvlive.R.dimen.landscapeRatio;
    /**
     * listDivider and list_divider likewise share one R.drawable entry.
     */
    public static int listDivider = com.example.tvlive.R.drawable.list_divider;
    public static int list_divider = com.example.tvlive.R.drawable.list_divider;
    public static int ownerLogoPlaceholder = com.example.tvlive.R.drawable.owner_logo_placeholder;
    public static int ownerPlaceholder = com.example.tvlive.R.drawable.owner_placeholder;
    public static int pausedProgress = com.example.tvlive.R.drawable.paused_progress;
    public static int portraitRatio = com.example.tvlive.R.dimen.portraitRatio;
    public static int portraitTitleRatio = com.example.tvlive.R.dimen.portraitTitleRatio;
    public static int programProgressLive = com.example.tvlive.R.drawable.program_progress_live;
    public static int programProgressMarker = com.example.tvlive.R.drawable.program_progress_marker;
    /**
     * Row-list entries come as Background and Foreground pairs for Single, First, Last and Middle,
     * eight fields in all.
     */
    public static int rowListSingleBackground = com.example.tvlive.R.drawable.row_list_single_background;
    public static int rowListSingleForeground = com.example.tvlive.R.drawable.row_list_single_foreground;
    public static int rowListFirstBackground = com.example.tvlive.R.drawable.row_list_first_background;
    public static int rowListFirstForeground = com.example.tvlive.R.drawable.row_list_first_foreground;
    public static int rowListLastBackground = com.example.tvlive.R.drawable.row_list_last_background;
    public static int rowListLastForeground = com.example.tvlive.R.drawable.row_list_last_foreground;
    public static int rowListMiddleBackground = com.example.tvlive.R.drawable.row_list_middle_background;
    public static int rowListMiddleForeground = com.example.tvlive.R.drawable.row_list_middle_foreground;
    public static int seekBarProgress = com.example.tvlive.R.drawable.seek_bar_progress;
    public static int seekBarProgressExpanded = com.example.tvlive.R.drawable.seek_bar_progress_expanded;
    public static int uncheck = com.example.tvlive.R.drawable.uncheck;
}
