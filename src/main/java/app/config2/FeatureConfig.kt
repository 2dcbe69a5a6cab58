package app.config2

import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.settings.MobileDataUsageTypes
import app.norvator.tv.norvator.model.settings.PGRRatingOverlayType

/**
 * Read-only switches, URLs and endpoints for the app. AppFeatureConfig supplies most of them from
 * private constants that are fixed when it is constructed.
 */
interface FeatureConfig {

    /**
     * App server url.
     */
    val serverUrl: String

    /**
     * Support page url.
     */
    val faqUrl: String

    val discoveryPageName: String

    val tvapiEndpoint: String
    /**
     * AppFeatureConfig puts tvapiEndpoint first in this list, so the primary endpoint is also one
     * of the alternatives.
     */
    val alternativeTvapiEndpoints: List<String>

    /**
     * Elements may be null. AppFeatureConfig places a null entry first, so readers must handle
     * null.
     */
    val envs: List<String?>

    /**
     * Player mode.
     */
    val playerMode: PlayerTypes

    val tvapiMigration: Boolean

    val tvapiSsoFlow: Boolean

    val forgotPwdUrl: String

    val myAccountUrl: String

    /**
     * Demo users button feature.
     */
    val demoUserButtonFeature: Boolean

    /**
     * MSISDN API base url
     */
    val msisdnBaseUrl: String

    /**
     * Toolbar branding logo forced centered.
     */
    val toolbarLogoForceCentered: Boolean

    /**
     * Toolbar branding logo and title text forced Left-Aligned
     */
    val toolbarLogoAndTitleLeftAlignment: Boolean
    /**
     * Batch feature
     */
    val batch: Boolean
    val batchDevApiKey: String

    val batchLiveApiKey: String

    /**
     * Firebase feature
     */
    val firebase: Boolean

    val m7Fcm: Boolean

    /**
     * Apps flyer key
     */
    val appsFlyerKey: String

    val directRestartDisabled: Boolean

    /**
     * NPVR series recording feature.
     */
    val npvrSeries: Boolean

    /**
     * Parental control
     */
    val parentalControl: Boolean
    val thumbnailSeekingEnabled: Boolean
    /**
     * Downloadable content feature
     */
    val downloadToGo: Boolean
    val zenvotoEnabled: Boolean

    /**
     * Mobile data usage feature
     */
    val mobileDataUsageList: List<MobileDataUsageTypes>

    /**
     * Block mirroring
     */
    val blockMirroringEnabled: Boolean

    val minSupportedAge: Int

    /**
     * Adult EPG feature
     */
    val adultEpg: Boolean

    val ziggoLogin: Boolean

    val qrPair: Boolean

    /**
     * Feature parental guidance for PGR rating
     */
    val valleNor: Boolean
    /**
     * In AppFeatureConfig this is STARTUP even though valleNor is false.
     */
    val playerOverlayType: PGRRatingOverlayType

    val createAccountUrl: String

    /**
     * In-app purchase
     */
    val inAppPurchase: Boolean

    /**
     * Renting feature
     */
    val renting: Boolean
    val logoOnSplash: Boolean

    /**
     * App splash but with dark background design
     */
    val appSplashDark: Boolean

    val advertisingEnabled: Boolean


    /**
     * Registration feature
     */
    val registration: Boolean

    /**
     * Casting
     */
    val casting: Boolean

    /**
     * PiP
     */
    val pip: Boolean

    /**
     * Stats
     */
    val stats: Boolean

    /**
     * Geolocation
     */
    val geolocation: Boolean

    val chromecast: Boolean
    /** The Cast receiver application id used when none is stored in the preferences. */
    val chromecastAppId: String
    /**
     * In AppFeatureConfig, every tip flag copies tips. Turning tips off turns all of them off.
     */
    val tipChromecast: Boolean
    val tipTvguideFav: Boolean

    /**
     * Tips
     */
    val tips: Boolean

    val pvr: Boolean
    val tipEpgDetailsReminder: Boolean
    val tipEpgDetailsRecording: Boolean
    val tipSettings: Boolean
    val introduction: Boolean
    val qualitySelectionShowResolution: Boolean

    /**
     * The secure flag of the app's screens (no screenshots, no mirroring) follows the preference
     * while the app runs: only in flavours that block mirroring.
     */
    fun isActivityFlagToggleEnabled(): Boolean = blockMirroringEnabled

    /** Whether playback checks first that the asset may be played while roaming; this flavour doesn't. */
    val isRoamingCheckEnabled: Boolean
        get() = false

    /** Whether the flavour shows the new branding; this flavour keeps the old one. */
    fun isNewBranding(): Boolean = false

    /** The publisher text of the developer details screen; this flavour names none. */
    fun getEditorContent(): String = ""
}
