/*
 * Collects int identifiers in public static fields. A block of literal values, named viewId plus a
 * letter and an optional digit, is followed by fields copied from R.layout, and one from
 * R.integer, when the class initializes. Nothing here is final, so the fields are not compile-time
 * constants: any code can reassign them, they cannot serve as switch case labels, and each read
 * returns the current value. The class has no methods and no instance state.
 */
package app.di3;

/**
 * No constructor is declared, so Java supplies a default public one. Instances carry nothing, and
 * all use goes through the static fields.
 */
public final class ViewIds2 {
  /**
   * Fields without a digit form the first run. Their values rise with the letter, lowercase a to z
   * and then uppercase A to Z, from 2131558428 here to 2131558542 in viewIdZ. The steps vary:
   * viewIdp 2131558446 to viewIdq 2131558452 is a step of six, so no field can be derived from a
   * neighbour by a fixed offset.
   */
  public static int viewIda  = 2131558428;

  /**
   * Fields ending in 0 form the second run, rising in the same letter order from 2131558557 here
   * to 2131558642 in viewIdZ0. Its lowest value is above the highest digitless value, so the two
   * runs never overlap.
   */
  public static int viewIda0  = 2131558557;

  /**
   * Fields ending in 1 form the third run, from 2131558644 here to 2131558797 in viewIdZ1. It also
   * rises with the letter and lies wholly above the run ending in 0.
   */
  public static int viewIda1  = 2131558644;

  /**
   * Fields ending in 2 exist only for a through y, from 2131558798 here to 2131558832 in viewIdy2.
   * The four runs rise without overlapping, so no two literal fields in this class share a value;
   * a new literal that repeats an existing one would break that.
   */
  public static int viewIda2  = 2131558798;

  public static int viewIdb  = 2131558429;

  public static int viewIdb0  = 2131558558;

  public static int viewIdb1  = 2131558645;

  public static int viewIdb2  = 2131558800;

  public static int viewIdc  = 2131558430;

  public static int viewIdc0  = 2131558559;

  public static int viewIdc1  = 2131558648;

  public static int viewIdc2  = 2131558801;

  public static int viewIdd  = 2131558431;

  public static int viewIdd0  = 2131558561;

  public static int viewIdd1  = 2131558650;

  public static int viewIdd2  = 2131558802;

  public static int viewIde  = 2131558433;

  public static int viewIde0  = 2131558562;

  public static int viewIde1  = 2131558698;

  public static int viewIde2  = 2131558803;

  public static int viewIdf  = 2131558435;

  public static int viewIdf0  = 2131558563;

  public static int viewIdf1  = 2131558699;

  public static int viewIdf2  = 2131558804;

  public static int viewIdg  = 2131558436;

  public static int viewIdg0  = 2131558564;

  public static int viewIdg1  = 2131558700;

  public static int viewIdg2  = 2131558805;

  public static int viewIdh  = 2131558437;

  public static int viewIdh0  = 2131558565;

  public static int viewIdh1  = 2131558701;

  public static int viewIdh2  = 2131558806;

  public static int viewIdi  = 2131558438;

  public static int viewIdi0  = 2131558567;

  public static int viewIdi1  = 2131558702;

  public static int viewIdi2  = 2131558807;

  public static int viewIdj  = 2131558439;

  public static int viewIdj0  = 2131558568;

  public static int viewIdj1  = 2131558703;

  public static int viewIdj2  = 2131558809;

  public static int viewIdk  = 2131558440;

  public static int viewIdk0  = 2131558569;

  public static int viewIdk1  = 2131558720;

  public static int viewIdk2  = 2131558810;

  public static int viewIdl  = 2131558441;

  public static int viewIdl0  = 2131558570;

  public static int viewIdl1  = 2131558721;

  public static int viewIdl2  = 2131558811;

  public static int viewIdm  = 2131558442;

  public static int viewIdm0  = 2131558571;

  public static int viewIdm1  = 2131558722;

  public static int viewIdm2  = 2131558812;

  public static int viewIdn  = 2131558443;

  public static int viewIdn0  = 2131558572;

  public static int viewIdn1  = 2131558723;

  public static int viewIdn2  = 2131558813;

  public static int viewIdo  = 2131558444;

  public static int viewIdo0  = 2131558573;

  public static int viewIdo1  = 2131558726;

  public static int viewIdo2  = 2131558814;

  public static int viewIdp  = 2131558446;

  public static int viewIdp0  = 2131558575;

  public static int viewIdp1  = 2131558727;

  public static int viewIdp2  = 2131558816;

  public static int viewIdq  = 2131558452;

  public static int viewIdq0  = 2131558576;

  public static int viewIdq1  = 2131558728;

  public static int viewIdq2  = 2131558818;

  public static int viewIdr  = 2131558456;

  public static int viewIdr0  = 2131558577;

  public static int viewIdr1  = 2131558729;

  public static int viewIdr2  = 2131558819;

  public static int viewIds  = 2131558457;

  public static int viewIds0  = 2131558578;

  public static int viewIds1  = 2131558730;

  public static int viewIds2  = 2131558822;

  public static int viewIdt  = 2131558458;

  public static int viewIdt0  = 2131558579;

  public static int viewIdt1  = 2131558731;

  public static int viewIdt2  = 2131558824;

  public static int viewIdu  = 2131558459;

  public static int viewIdu0  = 2131558580;

  public static int viewIdu1  = 2131558732;

  public static int viewIdu2  = 2131558827;

  public static int viewIdv  = 2131558460;

  public static int viewIdv0  = 2131558581;

  public static int viewIdv1  = 2131558734;

  public static int viewIdv2  = 2131558828;

  public static int viewIdw  = 2131558461;

  public static int viewIdw0  = 2131558582;

  public static int viewIdw1  = 2131558735;

  public static int viewIdw2  = 2131558829;

  public static int viewIdx  = 2131558463;

  public static int viewIdx0  = 2131558584;

  public static int viewIdx1  = 2131558736;

  public static int viewIdx2  = 2131558830;

  public static int viewIdy  = 2131558471;

  public static int viewIdy0  = 2131558585;

  public static int viewIdy1  = 2131558737;

  public static int viewIdy2  = 2131558832;

  public static int viewIdz  = 2131558472;

  /**
   * viewIdz has 0 and 1 variants but no viewIdz2, and every uppercase letter that follows also
   * stops at suffix 1.
   */
  public static int viewIdz0 = 2131558587;

  public static int viewIdz1 = 2131558738;

  /**
   * This is the first uppercase field. Its value, 2131558478, continues the digitless run above
   * viewIdz's 2131558472. Java names are case-sensitive, so viewIda and viewIdA are distinct
   * fields with different values.
   */
  public static int viewIdA  = 2131558478;

  public static int viewIdA0 = 2131558588;

  public static int viewIdA1 = 2131558740;

  public static int viewIdB  = 2131558492;

  public static int viewIdB0 = 2131558590;

  public static int viewIdB1 = 2131558744;

  public static int viewIdC  = 2131558493;

  public static int viewIdC0 = 2131558591;

  public static int viewIdC1 = 2131558761;

  public static int viewIdD  = 2131558494;

  public static int viewIdD0 = 2131558592;

  public static int viewIdD1 = 2131558762;

  public static int viewIdE  = 2131558510;

  public static int viewIdE0 = 2131558595;

  public static int viewIdE1 = 2131558766;

  public static int viewIdF  = 2131558512;

  public static int viewIdF0 = 2131558596;

  public static int viewIdF1 = 2131558767;

  public static int viewIdG  = 2131558516;

  public static int viewIdG0 = 2131558597;

  public static int viewIdG1 = 2131558769;

  public static int viewIdH  = 2131558519;

  public static int viewIdH0 = 2131558600;

  public static int viewIdH1 = 2131558770;

  public static int viewIdI  = 2131558520;

  public static int viewIdI0 = 2131558601;

  public static int viewIdI1 = 2131558771;

  public static int viewIdJ  = 2131558521;

  public static int viewIdJ0 = 2131558602;

  public static int viewIdJ1 = 2131558772;

  public static int viewIdK  = 2131558522;

  public static int viewIdK0 = 2131558603;

  public static int viewIdK1 = 2131558773;

  public static int viewIdL  = 2131558523;

  public static int viewIdL0 = 2131558604;

  public static int viewIdL1 = 2131558774;

  public static int viewIdM  = 2131558525;

  public static int viewIdM0 = 2131558605;

  public static int viewIdM1 = 2131558775;

  public static int viewIdN  = 2131558526;

  public static int viewIdN0 = 2131558606;

  public static int viewIdN1 = 2131558776;

  public static int viewIdO  = 2131558527;

  public static int viewIdO0 = 2131558607;

  public static int viewIdO1 = 2131558777;

  public static int viewIdP  = 2131558528;

  public static int viewIdP0 = 2131558609;

  public static int viewIdP1 = 2131558779;

  public static int viewIdQ  = 2131558529;

  public static int viewIdQ0 = 2131558610;

  public static int viewIdQ1 = 2131558780;

  public static int viewIdR  = 2131558530;

  public static int viewIdR0 = 2131558611;

  public static int viewIdR1 = 2131558781;

  public static int viewIdS  = 2131558531;

  public static int viewIdS0 = 2131558612;

  public static int viewIdS1 = 2131558782;

  public static int viewIdT  = 2131558533;

  public static int viewIdT0 = 2131558614;

  public static int viewIdT1 = 2131558783;

  public static int viewIdU  = 2131558535;

  public static int viewIdU0 = 2131558615;

  public static int viewIdU1 = 2131558784;

  public static int viewIdV  = 2131558536;

  public static int viewIdV0 = 2131558617;

  public static int viewIdV1 = 2131558786;

  public static int viewIdW  = 2131558538;

  public static int viewIdW0 = 2131558618;

  public static int viewIdW1 = 2131558790;

  public static int viewIdX  = 2131558539;

  public static int viewIdX0 = 2131558619;

  public static int viewIdX1 = 2131558791;

  public static int viewIdY  = 2131558541;

  /**
   * viewIdY0 jumps from viewIdX0's 2131558619 to 2131558640, a step of 21 and the widest in the
   * run ending in 0.
   */
  public static int viewIdY0 = 2131558640;

  public static int viewIdY1 = 2131558793;

  public static int viewIdZ  = 2131558542;

  public static int viewIdZ0 = 2131558642;

  /**
   * This is the last literal field. Its value, 2131558797, sits just below viewIda2's 2131558798,
   * the lowest value in the run ending in 2.
   */
  public static int viewIdZ1 = 2131558797;

    /**
     * From here on, each field takes its value from R.layout when ViewIds2 is first initialized,
     * so the first access to any field of this class also reads those values. The names are kept
     * in ASCII order, with uppercase before lowercase and an underscore between the two, which is
     * why COLLECTION_ITEM comes first. Despite its constant-style name, it is as writable as the
     * rest.
     */
    public static int COLLECTION_ITEM = com.example.tvlive.R.layout.collection_item;
    public static int activityCrash = com.example.tvlive.R.layout.activity_crash;
    public static int activityNoConnection = com.example.tvlive.R.layout.activity_no_connection;
    public static int activityWithToolbar = com.example.tvlive.R.layout.activity_with_toolbar;
    public static int castMenuDeviceItem = com.example.tvlive.R.layout.cast_menu_device_item;
    public static int castMenuPopup = com.example.tvlive.R.layout.cast_menu_popup;
    public static int castMenuTitleItem = com.example.tvlive.R.layout.cast_menu_title_item;
    /**
     * Some names keep underscores, such as cast_asset_item, date_filter_header and
     * fragment_libraries, while most are camel case. Callers must use each spelling exactly as
     * declared.
     */
    public static int cast_asset_item = com.example.tvlive.R.layout.cast_asset_item;
    public static int collectionItemVodLandscapePlaceholder = com.example.tvlive.R.layout.collection_item_vod_landscape_placeholder;
    public static int collectionItemVodPortrait = com.example.tvlive.R.layout.collection_item_vod_portrait;
    public static int collectionItemVodPortraitLandscape = com.example.tvlive.R.layout.collection_item_vod_portrait_landscape;
    public static int collectionItemVodPortraitPlaceholder = com.example.tvlive.R.layout.collection_item_vod_portrait_placeholder;
    public static int collectionItemVodPortraitTitle = com.example.tvlive.R.layout.collection_item_vod_portrait_title;
    public static int collectionItemVodTile = com.example.tvlive.R.layout.collection_item_vod_tile;
    public static int collectionItemVodTilePlaceholder = com.example.tvlive.R.layout.collection_item_vod_tile_placeholder;
    public static int controlsCollectionView = com.example.tvlive.R.layout.controls_collection_view;
    public static int date_filter_header = com.example.tvlive.R.layout.date_filter_header;
    public static int dealItem = com.example.tvlive.R.layout.deal_item;
    public static int defaultItem = com.example.tvlive.R.layout.default_item;
    public static int defaultPlaceholder = com.example.tvlive.R.layout.default_placeholder;
    public static int dialogDeveloperSwitches = com.example.tvlive.R.layout.dialog_developer_switches;
    public static int dialogEnvironmentList = com.example.tvlive.R.layout.dialog_environment_list;
    public static int dialogErrorLog = com.example.tvlive.R.layout.dialog_error_log;
    public static int dialogIdInput = com.example.tvlive.R.layout.dialog_id_input;
    public static int dialogNumberInput = com.example.tvlive.R.layout.dialog_number_input;
    public static int dialogVariant = com.example.tvlive.R.layout.dialog_variant;
    public static int discoveryTitleView = com.example.tvlive.R.layout.discovery_title_view;
    public static int downloadQualityDialog = com.example.tvlive.R.layout.download_quality_dialog;
    public static int filterBottomSheetLayout = com.example.tvlive.R.layout.filter_bottom_sheet_layout;
    public static int filterViewLayout = com.example.tvlive.R.layout.filter_view_layout;
    public static int fragmentAccount = com.example.tvlive.R.layout.fragment_account;
    public static int fragmentComponent = com.example.tvlive.R.layout.fragment_component;
    public static int fragmentDeveloperDetails = com.example.tvlive.R.layout.fragment_developer_details;
    public static int fragmentInbox = com.example.tvlive.R.layout.fragment_inbox;
    public static int fragmentMemberEditor = com.example.tvlive.R.layout.fragment_member_editor;
    public static int fragmentNavigation = com.example.tvlive.R.layout.fragment_navigation;
    public static int fragment_libraries = com.example.tvlive.R.layout.fragment_libraries;
    public static int fragment_mobile_data = com.example.tvlive.R.layout.fragment_mobile_data;
    public static int fragment_settings_main = com.example.tvlive.R.layout.fragment_settings_main;
    public static int fragment_storage = com.example.tvlive.R.layout.fragment_storage;
    public static int gdprConsentFragment = com.example.tvlive.R.layout.gdpr_consent_fragment;
    /**
     * This is the only field in this block drawn from R.integer rather than R.layout.
     */
    public static int imageWallSpanCount = com.example.tvlive.R.integer.imageWallSpanCount;
    public static int infoTextItem = com.example.tvlive.R.layout.info_text_item;
    public static int itemEnvironmentEntry = com.example.tvlive.R.layout.item_environment_entry;
    public static int landscapeCard = com.example.tvlive.R.layout.landscape_card;
    public static int landscapeItem = com.example.tvlive.R.layout.landscape_item;
    public static int landscapePlaceholder = com.example.tvlive.R.layout.landscape_placeholder;
    public static int languageDialog = com.example.tvlive.R.layout.language_dialog;
    public static int languageItem = com.example.tvlive.R.layout.language_item;
    public static int layoutPlanDetails = com.example.tvlive.R.layout.layout_plan_details;
    public static int memberAvatarItem = com.example.tvlive.R.layout.member_avatar_item;
    public static int membersSettingsLayout = com.example.tvlive.R.layout.members_settings_layout;
    public static int navAssetsLayout = com.example.tvlive.R.layout.nav_assets_layout;
    public static int optionDialog = com.example.tvlive.R.layout.option_dialog;
    public static int packageDetailsItem = com.example.tvlive.R.layout.package_details_item;
    public static int parentalControl = com.example.tvlive.R.layout.parental_control;
    public static int portraitItem = com.example.tvlive.R.layout.portrait_item;
    public static int pref_s = com.example.tvlive.R.layout.pref_s;
    public static int progressView = com.example.tvlive.R.layout.progress_view;
    public static int radio_filter_item = com.example.tvlive.R.layout.radio_filter_item;
    public static int rankedItem = com.example.tvlive.R.layout.ranked_item;
    public static int rankedPortraitItem = com.example.tvlive.R.layout.ranked_portrait_item;
    public static int seasonTabs = com.example.tvlive.R.layout.season_tabs;
    public static int selectedMemberItem = com.example.tvlive.R.layout.selected_member_item;
    public static int seriesSection = com.example.tvlive.R.layout.series_section;
    public static int servicePlanItem = com.example.tvlive.R.layout.service_plan_item;
    /**
     * Shares its name with Styleables.settingsItemView, but that field is an int[] from
     * R.styleable, while this one is an int from R.layout. The two are independent.
     */
    public static int settingsItemView = com.example.tvlive.R.layout.settings_item_view;
    public static int showcaseDescriptionRow = com.example.tvlive.R.layout.showcase_description_row;
    public static int showcaseSignupRow = com.example.tvlive.R.layout.showcase_signup_row;
    public static int textItem = com.example.tvlive.R.layout.text_item;
    public static int textItemLayout = com.example.tvlive.R.layout.text_item_layout;
    public static int tileItem = com.example.tvlive.R.layout.tile_item;
    public static int tilePlaceholder = com.example.tvlive.R.layout.tile_placeholder;
    public static int titleAsset = com.example.tvlive.R.layout.title_asset;
    public static int viewCarousel = com.example.tvlive.R.layout.view_carousel;
}
