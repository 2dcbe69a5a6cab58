/*
 * Defines feature switches, endpoints and lists as private fields set in their initializers, and
 * answers FeatureConfig through overrides whose getters return those fields. Several fields copy
 * another field or call a getter in their initializer, so declaration order decides what they see.
 * The FEATURE_TIP_* group follows FEATURE_TIPS, and the replay and adult-content fields follow
 * their base flag. The alternative TVAPI list starts from tvapiEndpoint. Being abstract, the class
 * leaves every FeatureConfig member it doesn't override to a subclass.
 */
package app.config2

import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.settings.MobileDataUsageTypes
import app.norvator.tv.norvator.model.settings.PGRRatingOverlayType
import app.norvator.tv.norvator.model.settings.RestrictionType

/**
 * serverUrl, faqUrl, discoveryPageName, forgotPwdUrl, myAccountUrl, appsFlyerKey, adultEpg,
 * createAccountUrl and chromecastAppId get no override here, so a concrete subclass has to supply
 * those nine.
 */
abstract class AppFeatureConfig : FeatureConfig {

    private val kServerURL = "https://idx.streaming.example/idx/"
    private val faqURL = ""
    private val DISCOVERY_PAGE_NAME = ""

    private val ACCENTED_ROWS_ON_HOMEPAGE = false

    private val BATCH_DEV_API_KEY = ""
    private val BATCH_LIVE_API_KEY = ""

    private val FAQ_HACK = false
    private val APP_SPLASH_DARK = false

    private val PLAYER_MODE = PlayerTypes.EXO2

    private val FEATURE_PARENTAL_CONTROL = false
    // Parental control is queried, but the feature stays disabled
    private val FEATURE_ADULT_EPG = parentalControl.let { false }
    private val FEATURE_SUBSCRIPTION_PAGE = false
    private val FEATURE_ADULT_VOD = parentalControl.let { false }
    /**
     * Copied once from the private FEATURE_PARENTAL_CONTROL, not from the parentalControl getter,
     * so a subclass overriding parentalControl leaves this and
     * FEATURE_EXCLUDE_PIN_PROTECTED_FROM_REPLAY at false.
     */
    private val FEATURE_IS_PLAYBACK_OF_ADULT_CONTENT_BLOCKED = FEATURE_PARENTAL_CONTROL
    private val FEATURE_REPLAY = false
    /**
     * Follows FEATURE_REPLAY, so setting FEATURE_REPLAY to true turns this on too; it must stay
     * declared below FEATURE_REPLAY because initializers run top to bottom.
     */
    private val FEATURE_REPLAY_PAGE = FEATURE_REPLAY
    private val FEATURE_EXCLUDE_PIN_PROTECTED_FROM_REPLAY = FEATURE_PARENTAL_CONTROL
    private val FEATURE_RESTART = false
    /**
     * The let discards parentalControl's value. As declared here, valleNor returns false
     * whatever parentalControl is.
     */
    private val FEATURE_PARENTAL_GUIDANCE = parentalControl.let { false }

    /**
     * Declared var, yet nothing in this class assigns them after construction;
     * demoUserButtonFeature re-reads DEMO_USER_BUTTON_FEATURE on each access, so a later
     * assignment would show on the next read.
     */
    private var DEMO_USERS = false
    private var DEMO_USER_BUTTON_FEATURE = false

    private val CREATE_ACCOUNT_URL = ""
    private val FORGOT_PWD_URL = ""
    private val MY_ACCOUNT_URL = ""

    private val FEATURE_REGISTRATION = true

    /**
     * Each FEATURE_TIP_* field below copies this value at construction, so setting it to false
     * turns off tips and every listed tip together, including tipChromecast, tipTvguideFav,
     * tipEpgDetailsReminder, tipEpgDetailsRecording and tipSettings.
     */
    private val FEATURE_TIPS = true
    private val FEATURE_TIP_CHROMECAST = FEATURE_TIPS
    private val FEATURE_TIP_EPG_DETAILS_REMINDER = FEATURE_TIPS
    private val FEATURE_TIP_EPG_DETAILS_RECORDING = FEATURE_TIPS

    private var VOD_FEED_IN_MAIN_MENU = false
    private val FEATURE_TIP_VOD_DETAILS_FAV = FEATURE_TIPS
    private val FEATURE_TIP_MYACCOUNT_REMOVE_CONTENT = FEATURE_TIPS
    private val FEATURE_TIP_LIVETV_FILTER = FEATURE_TIPS
    private val FEATURE_TIP_TVGUIDE_FAV = FEATURE_TIPS
    private val FEATURE_TIP_REPLAY = FEATURE_TIPS
    private val FEATURE_TIP_TVOD = FEATURE_TIPS
    private val FEATURE_TIP_SVOD = FEATURE_TIPS
    private val FEATURE_TIP_MYACCOUNT = FEATURE_TIPS
    private val FEATURE_TIP_SETTINGS = FEATURE_TIPS

    private val MSISDN_BASE_URL = "http://localhost/"
    private val TOOLBAR_LOGO_FORCE_CENTERED = false
    private val TOOLBAR_LOGO_AND_TITLE_LEFT_ALIGNMENT = false

    private val BATCH = false
    private val FIREBASE = false
    private val FEATURE_M7_FCM = false
    private val HIDE_NORVATOR_ERROR_CODE = false
    private val SPLASH_OPEN_X_BANNER_TIME = 4000L

    private val SMARTLIB = false
    private val IN_APP_PURHCASE = false

    private val DIRECT_RESTART_DISABLED = false
    private val MIN_SUPPORTED_AGE = 0
    private val MIN_APP_VERSION = 1
    private val SSO = false
    private var PASS_LOGIN = false
    private var SPEEDTEST = false

    private val APPS_FLAYER = false

    private val APPS_FLAYER_KEY = ""

    /**
     * Must stay above ALTERNATIVE_TVAPI_ENDPOINTS: that list calls the tvapiEndpoint getter during
     * construction, and a field declared later would still be unset then, putting null into a
     * List<String>.
     */
    private val TVAPI_ENDPOINT = "https://tvapi.streaming.example/v1/"
    /**
     * Built once with two entries, whatever tvapiEndpoint returns during initialization first; a
     * later override of tvapiEndpoint doesn't change it.
     */
    private val ALTERNATIVE_TVAPI_ENDPOINTS = listOf(
        tvapiEndpoint,
        "https://tvapi-sta.streaming.example/v1/"
    )
    private val DIGIT_LOGIN = false
    private val ZIGGO_LOGIN = false

    private val FEATURE_GEOLOCATION = false
    private val FEATURE_TV_GUIDE = false
    private val FEATURE_DISCOVERY = false
    private val FEATURE_TV_LIVE = false
    private val FEATURE_CATCHUP = false
    private val HIDE_CATEGORY_INDICATORS_ON_MAIN_MENU = false

    private val FEATURE_PVR = false

    private val FEATURE_NPVR_SERIES = false

    private val FEATURE_CHROMECAST = false

    /**
     * Five entries with null first, which the String? element type allows, so readers of envs have
     * to handle a null entry.
     */
    private val ENVS = listOf(null, "pp", "st", "a", "j")
    private val FEATURE_CASTING = true
    private val SHOULD_DISPLAY_SEASON_AND_EPISODE_DETAILS = false
    private val SMS = false
    private val FEATURE_STATS = false
    private val FEATURE_STB = false
    private val LOGO_ON_SPLASH = true  // Show App Logo on Splashscreen
    /**
     * Four entries, LOW, AVERAGE, BETTER and BEST, holding 1000000, 1500000, 3000000 and 0; the
     * last value breaks the rising run, so code comparing these values can't take the list as
     * sorted by value.
     */
    private val MOBILE_DATA_USAGE_LIST = listOf(
        MobileDataUsageTypes(RestrictionType.LOW, 1000000),
        MobileDataUsageTypes(RestrictionType.AVERAGE, 1500000),
        MobileDataUsageTypes(RestrictionType.BETTER, 3000000),
        MobileDataUsageTypes(RestrictionType.BEST, 0)
    )
    private val BLOCK_MIRRORING_ENABLED = false
    private val QR_PAIR = false
    private val FEATURE_PIP = true
    private val TVAPI_MIGRATION = true
    private val TVAPI_SSO_FLOW = true
    private val FEATURE_LANDSCAPE_EPG_POSTERS = false
    private val DOWNLOAD_TO_GO = false
    private val PLAYER_OVERLAY_TYPE = PGRRatingOverlayType.STARTUP
    private val ADVERTISING_ENABLED = true
    private val ZENVOTO_ENABLED = true
    private val THUMBNAIL_SEEKING_ENABLED = true
    private val FEATURE_QUALITY_SELECTION = false
    private val FEATURE_QUALITY_SELECTION_STATIC_ICON = false
    private val FEATURE_QUALITY_SELECTION_SHOW_RESOLUTION = false
    private val FEATURE_SHOW_ONLY_SUBSCRIBED_CHANNEL_LIST = false
    private val FEATURE_MY_ACCOUNT_IN_OTHERS_SECTION_DRAWER = false
    private val FEATURE_WORKAROUND_TO_BLOCK_NPVR_REPLAY_CASTING = false
    private val ENABLE_SUPPORT_URL_REDIRECT = false
    private val FEATURE_RENTING = false
    private val FEATURE_SPLASH_OPEN_X_BANNER = false
    private var FEATURE_APP_LOGO_ON_HOMEPAGE = false
    private var FEATURE_DRAWER_ICONS = false
    private var FEATURE_INTRODUCTION = false

    /**
     * Each override is a custom getter that returns its private field on every access. A subclass
     * may override any of them, which changes that getter's result but not the private fields
     * already derived at construction.
     */
    override val tvapiEndpoint: String
        get() = TVAPI_ENDPOINT
    override val alternativeTvapiEndpoints: List<String>
        get() = ALTERNATIVE_TVAPI_ENDPOINTS
    override val envs: List<String?>
        get() = ENVS
    override val playerMode: PlayerTypes
        get() = PLAYER_MODE
    override val tvapiMigration: Boolean
        get() = TVAPI_MIGRATION
    override val tvapiSsoFlow: Boolean
        get() = TVAPI_SSO_FLOW
    override val demoUserButtonFeature: Boolean
        get() = DEMO_USER_BUTTON_FEATURE
    override val msisdnBaseUrl: String
        get() = MSISDN_BASE_URL
    override val toolbarLogoForceCentered: Boolean
        get() = TOOLBAR_LOGO_FORCE_CENTERED
    override val toolbarLogoAndTitleLeftAlignment: Boolean
        get() = TOOLBAR_LOGO_AND_TITLE_LEFT_ALIGNMENT
    override val batch: Boolean
        get() = BATCH
    override val batchDevApiKey: String
        get() = BATCH_DEV_API_KEY
    override val batchLiveApiKey: String
        get() = BATCH_LIVE_API_KEY
    override val firebase: Boolean
        get() = FIREBASE
    override val m7Fcm: Boolean
        get() = FEATURE_M7_FCM
    override val directRestartDisabled: Boolean
        get() = DIRECT_RESTART_DISABLED
    override val npvrSeries: Boolean
        get() = FEATURE_NPVR_SERIES
    /**
     * The let calls building FEATURE_ADULT_EPG, FEATURE_ADULT_VOD and FEATURE_PARENTAL_GUIDANCE
     * invoke this getter during construction, but their lambdas return false, so overriding it
     * doesn't change them.
     */
    override val parentalControl: Boolean
        get() = FEATURE_PARENTAL_CONTROL
    override val thumbnailSeekingEnabled: Boolean
        get() = THUMBNAIL_SEEKING_ENABLED
    override val downloadToGo: Boolean
        get() = DOWNLOAD_TO_GO
    override val zenvotoEnabled: Boolean
        get() = ZENVOTO_ENABLED
    override val mobileDataUsageList: List<MobileDataUsageTypes>
        get() = MOBILE_DATA_USAGE_LIST
    /**
     * With false here, FeatureConfig's default isActivityFlagToggleEnabled() also yields false
     * unless a subclass overrides either member.
     */
    override val blockMirroringEnabled: Boolean
        get() = BLOCK_MIRRORING_ENABLED
    override val minSupportedAge: Int
        get() = MIN_SUPPORTED_AGE
    override val ziggoLogin: Boolean
        get() = ZIGGO_LOGIN
    override val qrPair: Boolean
        get() = QR_PAIR
    override val valleNor: Boolean
        get() = FEATURE_PARENTAL_GUIDANCE
    override val playerOverlayType: PGRRatingOverlayType
        get() = PLAYER_OVERLAY_TYPE
    override val inAppPurchase: Boolean
        get() = IN_APP_PURHCASE
    override val renting: Boolean
        get() = FEATURE_RENTING
    override val logoOnSplash: Boolean
        get() = LOGO_ON_SPLASH
    override val appSplashDark: Boolean
        get() = APP_SPLASH_DARK
    override val advertisingEnabled: Boolean
        get() = ADVERTISING_ENABLED
    override val registration: Boolean
        get() = FEATURE_REGISTRATION
    override val casting: Boolean
        get() = FEATURE_CASTING
    override val pip: Boolean
        get() = FEATURE_PIP
    override val stats: Boolean
        get() = FEATURE_STATS
    override val geolocation: Boolean
        get() = FEATURE_GEOLOCATION
    override val chromecast: Boolean
        get() = FEATURE_CHROMECAST
    override val pvr: Boolean
        get() = FEATURE_PVR
    override val tips: Boolean
        get() = FEATURE_TIPS
    override val tipChromecast: Boolean
        get() = FEATURE_TIP_CHROMECAST
    override val tipTvguideFav: Boolean
        get() = FEATURE_TIP_TVGUIDE_FAV
    override val tipEpgDetailsReminder: Boolean
        get() = FEATURE_TIP_EPG_DETAILS_REMINDER
    override val tipEpgDetailsRecording: Boolean
        get() = FEATURE_TIP_EPG_DETAILS_RECORDING
    override val tipSettings: Boolean
        get() = FEATURE_TIP_SETTINGS

    override val introduction: Boolean
        get() = FEATURE_INTRODUCTION

    override val qualitySelectionShowResolution: Boolean
        get() = FEATURE_QUALITY_SELECTION_SHOW_RESOLUTION

}
