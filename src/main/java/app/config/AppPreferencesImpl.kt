/*
 * Stores the app's settings, login and session state, and cached configuration in Android
 * SharedPreferences behind the AppPreferences interface. Nearly every value lives in one store
 * named "kSharedPref", reached through the sharedPreferences getter; the base URL, the GCM flag
 * and the cellular-blocking flag each sit in a store named after their own key. Many values are
 * delegated properties keyed by companion constants, others use explicit getter and setter pairs,
 * and objects are stored as JSON strings through Gson. A few autoplay and node fields exist only
 * in memory for the life of the instance. logout and clearCredentials reset groups of these keys
 * together, and initialize opens the main store and makes sure a UUID exists.
 */
package app.config

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import app.cache.qualityList
import app.config2.FeatureConfig
import app.di2.Translator
import app.vellaro.PvrVariant
import app.vellaro.parsePvrVariants
import app.vellaro.toJsonString
import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * context is used to open every store, to send the logout broadcast and to query notification
 * settings. flavorConstants supplies fallback values for the Chromecast id, thumbnail seeking and
 * the endpoint migration check.
 */
class AppPreferencesImpl(
    private val context: Context,
    private val flavorConstants: FeatureConfig
) : AppPreferences {

    /**
     * Preference key strings. The string value, not the constant's name, is what is written to
     * disk. Changing a value leaves anything already saved under the old key unreachable, and
     * giving two constants the same value in one store makes them overwrite each other.
     */
    companion object {
        internal const val BASE_URL = "baseUrl"
        internal const val GCM_TOKEN = "gcmToken"
        internal const val SHOW_QOS = "showQoS"
        internal const val IDX_ID = "idxId"
        internal const val BLOCK_STREAM_VIA_CELLULAR = "blockStreamViaCellular"
        internal const val CTS_PROFILE_MATCH = "ctsProfileMatch"
        internal const val CTS_PROFILE_MATCH_TIME_STAMP = "ctsProfileMatchTimeStamp"
        internal const val QOS_BACKOFF = "qos_backoff"
        /**
         * Private keys for PIN state. Only the PIN methods below and logout read or write them.
         */
        private const val PIN_GRACE_TIME_STAMP = "GraceTimeStamp"
        private const val PIN_WRONG_TIME_STAMP = "pinWrongTimeStamp"
        private const val PIN_WRONG_COUNTER = "pinWrongCounter"
        private const val WAS_SMS_LOGIN_SHOWN = "wasSmsLoginShown"
        internal const val PREF_DIALOG_SHOWN = "playServicesDialogShown"
        internal const val PREF_MOBILE_DATA_RESTRICTION = "mobileDataRestriction"
        internal const val FIREBASE_TOKEN = "firebaseToken"
        internal const val FIREBASE_INSTANCE_ID = "firebaseInstanceId"

        private const val kIsRootCheckEnabled = "kIsRootCheckEnabled"
        private const val kIsDeviceRooted = "kIsDeviceRooted"
        private const val kIsEmailpollEnabled = "kIsEmailpollEnabled"
        private const val kEmailpollUrl = "kEmailpollUrl"
        private const val kIsChromecastTooltipAdded = "kChromecastTooltipAdded"
        private const val CHROMECAST_ID_KEY = "CHROMECAST_ID_KEY"

        private const val DISCOVERY_PAGE_NAME_KEY = "DISCOVERY_PAGE_NAME_KEY"
        private const val EPG_COLLECTION_NAME_KEY = "EPG_COLLECTION_NAME_KEY"
        private const val RELATED_COLLECTION_NAME_KEY = "RELATED_COLLECTION_NAME_KEY"
        private const val EPISODES_COLLECTION_NAME_KEY = "EPISODES_COLLECTION_NAME_KEY"
        private const val SUGGESTIONS_QUERY_NAME_KEY = "SUGGESTIONS_QUERY_NAME_KEY"
        private const val LIVETV_COLLECTION_NAME_KEY = "LIVETV_COLLECTION_NAME_KEY"
        private const val SHOW_WEBLATE_KEYWORDS_KEY = "SHOW_WEBLATE_KEYWORDS_KEY"

        private const val ANDROID_GENERATED_ID = "kGeneratedId"

        private const val PREFERRED_LANGS = "epgPrefferedLangs"

        /**
         * kSecret and kUnique together form the stored device credentials. clearCredentials nulls
         * both, logout removes kSecret, and hasCredentials needs both to be non-null when the user
         * is not logged in.
         */
        private const val kSecret = "kSecret"
        private const val kUnique = "kUnique"
        private const val kIntroduction = "kIntroduction"
        private const val kShouldEngagementDeviceIdBeMigrated = "kShouldEngagementDeviceIdBeMigrated"
        private const val kPairingMode = "kPairingMode"
        private const val kGoogleAccount = "kGoogleAccount"
        private const val kChanGen = "chanGen"
        private const val kDiUrl = "kDiUrl"
        private const val kASelectedBox = "kASelectedBox"
        private const val kLocalTvapiStopMarker = "kLocalTvapiStopMarker"
        private const val PVR_CHOSEN_VARIANT = "PVR_CHOSEN_VARIANT"
        private const val kMemberId = "kMemberId"
        private const val kMaxMembers = "kMaxMembers"
        private const val kAreMembersEnabled = "kAreMembersEnabled"
        private const val kWebSocketUrl = "kWebSocketUrl"
        private const val kUuid = "kUuid"
        private const val kIsFirebaseEnabled = "kIsFirebaseEnabled"
        private const val kIsCastoolaBanneringEnabled = "kIsCastoolaBanneringEnabled"
        private const val kIsBanneringFeatureEnabled = "kIsBanneringFeatureEnabled"
        private const val kHasConsentBeenGiven = "kHasConsentBeenGiven"
        private const val kIsConsentEnabled = "kIsConsentEnabled"

        private const val klangCode = "klangCode"
        private const val kShowTvApiKeywords = "kShowTvApiKeywords"
        private const val kCsatBaseUrl = "kCsatBaseUrl"
        private const val kHasMissingGmsOsdBeenGiven = "kHasMissingGmsOsdBeenGiven"
        private const val kOnDemandComponentID = "kOnDemandComponentID"
        private const val kAssetCuePoints = "kAssetCuePoints"
        private const val kMemberIsAlreadySelected = "kMemberIsAlreadySelected"
        private const val kSupportedPvrVariants = "kSupportedPvrVariants"
        private const val kMinAppVersion = "kMinAppVersion"
        private const val kCallCenterNumber = "kCallCenter"
        private const val kTermsAndConditionsUrl = "kTermsAndConditionsUrl"
        private const val kAvailableLangs = "kAvailableLangs"
        private const val kD2gBitrates = "kD2gBitrates"
        private const val kSsoToken = "kSsoToken"
        private const val kSsoTokenTimestamp = "kSsoTokenTimestamp"
        private const val kUserName = "kUserName"
        private const val kIsDemoUser = "kIsDemoUser"
        private const val kAuthenticationApi = "kAuthenticationApi"
        private const val kCountryFlagsBaseUrl = "kCountryFlagsBaseUrl"
        private const val kTranslationsBaseUrl = "kTranslationsBaseUrl"
        private const val kTranslationsUATEnabled = "kTranslationsUATEnabled"
        private const val kCommunityName = "kCommunityName"
        private const val kResellerId = "kResellerId"
        private const val kSubscriberId = "kSubscriberId"
        private const val kUserLogin = "kUserLogin"
        private const val kUserGUID = "kUserGUID"
        private const val kSessionEnvironment = "kSessionEnvironment"
        private const val kBrandNameFromLogin = "kBrandNameFromLogin"
        private const val kQosPingInterval = "kQosPingInterval"
        private const val kAssetLabels = "kAssetLabels"
        private const val kUserLabels = "kUserLabels"
        private const val kPreferredAudio = "kPreferredAudio"
        private const val kUserStatus = "kUserStatus"
        private const val kFingerprintTimeInterval = "kFingerprintTimeInterval"
        private const val kFingerprintKey = "kFingerprintKey"
        private const val kFingerprintIsAliveUrl = "kFingerprintIsAliveUrl"
        private const val kFingerprintKeyGenDate = "kFingerprintKeyGenDate"
        private const val kUserSubscriberId = "kUserSubscriberId"
        private const val kLabelVariables = "kLabelVariables"
        private const val kOperatorWebLinks = "kOperatorWebLinks"
        private const val kPickMix = "kPickMix"
        private const val kChannelLogoUrl = "kChannelLogoUrl"
        private const val kDefaultPgLevel = "kDefaultPgLevel"
        private const val kFutureDays = "kFutureDays"
        private const val kPastDays = "kPastDays"
        private const val kErrorInterval = "kErrorInterval"
        private const val kEpgBaseUrl = "kEpgBaseUrl"
        private const val kCacheValidityInSeconds = "kCacheValidityInSeconds"
        private const val kSmartlibEnabled = "kSmartlibEnabled"
        private const val kSmartlibService = "kSmartlibService"
        private const val kSmartlibLogLevel = "kSmartlibLogLevel"
        private const val kSmartlibDomainNames = "kSmartlibDomainNames"
        private const val kSuccessfulSessionTimestamp = "kSuccessfulSessionTimestamp"
        private const val kAskForQualityVisible = "kAskForQualityVisible"
        private const val kPreviousSelectedQuality = "kPreviousSelectedQuality"
        private const val kDownloadWifiOnly = "kDownloadWifiOnly"
        private const val kDisplayMembersEachStart = "kDisplayMembersEachStart"
        private const val kDownloadPlaybackReport = "kDownloadPlaybackReport"
        private const val kUpsellOption = "kUpsellOption"
        private const val kStrictFFWDEnabled = "kStrictFFWDEnabled"
        private const val kDebugVariant = "kDebugVariant"
        private const val kTvapiDebugMode = "kTvapiDebugMode"
        private const val kPlatform = "kPlatform"
        private const val kShouldForceReloginAfterIDXChange = "kShouldForceReloginAfterIDXChange"
        private const val kCastoolaBannersUrl = "kCastoolaBannersUrl"
        private const val kEntitlementsUserType = "kEntitlementsUserType"
        private const val kSimplifyLivePlayer = "ksimplifyLivePlayer"
        private const val kLoginMigration = "kLoginMigration"
        private const val kEndpoint = "kEndpoint"
        private const val kMarkerUpdateInterval = "kMarkerUpdateInterval"
        private const val kPgIconType = "kPgIconType"
        private const val kOtpTimeStamp = "kOtpTimeStamp"
        private const val kOtpTimerCounting = "kOtpTimerCounting"
        private const val kCountryCode = "kCountryCode"
        private const val kRebrandingInviteTimestamp = "kRebrandingInviteTimestamp"
        private const val kRebrandImage = "kRebrandImage"
        private const val kRebrandDelay = "kRebrandDelay"
        private const val kSelectedRegion = "kSelectedRegion"
        private const val kMigrationImage = "kMigrationImage"
        private const val kSelectedRegionLanguage = "kSelectedRegionLanguage"
        private const val kSelectedCountry = "kSelectedCountry"
        private const val kPreferredUserAudio = "kPreferredUserAudio"
        private const val kPreferredUserText = "kPreferredUserText"
        private const val kShouldSendEventData = "kShouldSendEventData"
        private const val kAmplitudeTimeWentBackground = "kAmplitudeTimeWentBackground"
        private const val kAmplitudeSessionId = "kAmplitudeSessionId"
        private const val kUserProducts = "kUserProducts"
        private const val kListOfAmplitudeErrors = "kListOfAmplitudeErrors"
        private const val kCurrectCSRD = "kCurrectCSRD"
        private const val kIsProspectModeEnabled = "kIsProspectModeEnabled"
        private const val kIsProspectHideMenuModeEnabled = "kIsProspectHideMenuModeEnabled"
        private const val kIsThumbnailSeekingEasterEggEnabled = "kIsThumbnailSeekingEasterEggEnabled"
        private const val kIsProspectModeEnabledPerRegion = "kIsProspectModeEnabledPerRegion"
        private const val kIsFreshInstall = "kIsFreshInstall"
        private const val kRakutenTnCList = "kRakutenTnCList"
        private const val kAdReplacementDeviation = "kAdReplacementDeviation"
        private const val kMigrationInviteTimestamp = "kMigrationInviteTimestamp"
        private const val kIsNorvatorFeaturesEnabled = "kIsNorvatorFeaturesEnabled"
        private const val kSessionId = "kSessionId"
        private const val kSessionToken = "kSessionToken"
        private const val kIsLoggedIn = "kIsLoggedIn"
        private const val kDeviceEnabledStatus = "kDeviceEnabledStatus"
        private const val kPbsFullscreenEnabled = "kPbsFullscreenEnabled"
        private const val kCapabilityDetectionEnabled = "kCapabilityDetectionEnabled"
        private const val kProvisionInitialized = "kProvisionInitialized"
        private const val kIsMigrated = "kIsMigrated"
        private const val kIsFcmRefreshing = "kIsFcmRefreshing"
    }

    /**
     * Shared Gson instance. It is exposed through the interface and used here for the stop marker
     * JSON.
     */
    override val gson = Gson()

    /**
     * These fields are plain in-memory state, not preferences. They start as false, null or 0 for
     * each new instance and are lost when the process ends, so a caller that needs them after a
     * restart must set them again.
     */
    private var isLiveTvAutoplayEnabled = false
    private var isTrailerAutoplayEnabled = false

    private var liveTvAutoplayDelay: Int? = null
    private var trailerAutoplayDelay: Int? = null
    private var tvApiNode: String? = null
    private var userOffers = 0L
    /**
     * From here on, properties are persisted through delegates keyed by the companion constants.
     * Renaming a property keeps its stored value, but changing the key string passed to its
     * delegate does not.
     */
    override var isRootCheckEnabled by booleanPref(kIsRootCheckEnabled)
    override var isDeviceRooted by booleanPref(kIsDeviceRooted)
    override var isEmailpollEnabled by booleanPref(kIsEmailpollEnabled)
    override var isChromecastTooltipAdded by booleanPref(kIsChromecastTooltipAdded)
    override var emailpollUrl: String? by stringPref(kEmailpollUrl, null)
    override var areMembersEnabled by booleanPref(kAreMembersEnabled)
    override var webSocketUrl: String? by stringPref(kWebSocketUrl, null)
    override var isFirebaseEnabled by booleanPref(kIsFirebaseEnabled)
    override var isCastoolaBanneringEnabled by booleanPref(kIsCastoolaBanneringEnabled)
    override var isBanneringFeatureEnabled by booleanPref(kIsBanneringFeatureEnabled)
    override var hasConsentBeenGiven by booleanPref(kHasConsentBeenGiven)
    override var isConsentEnabled by booleanPref(kIsConsentEnabled)
    override var languageCode by stringPref(klangCode, "")
    override var showTvApiKeywords by booleanPref(kShowTvApiKeywords)
    override var csatBaseUrl: String? by stringPref(kCsatBaseUrl, null)
    override var hasMissingGmsOsdBeenGiven by booleanPref(kHasMissingGmsOsdBeenGiven, true)
    override var onDemandComponentID by stringPref(kOnDemandComponentID, "ondemand")
    override var assetCuePoints: AssetCuePoints by modelPref(kAssetCuePoints, AssetCuePoints())
    override var communityName by stringPref(kCommunityName, "")
    override var resellerId: String? by stringPref(kResellerId, null)
    override var subscriberId: String? by stringPref(kSubscriberId, null)
    override var userLogin: String? by stringPref(kUserLogin, null)
    override var userGUID: String? by stringPref(kUserGUID, null)
    override var sessionEnvironment: String? by stringPref(kSessionEnvironment, null)
    override var brandNameFromLogin by stringPref(kBrandNameFromLogin, "")
    override var qosPingInterval by intPref(kQosPingInterval)
    override var availableLanguages by stringListPref(kAvailableLangs)
    /**
     * With nothing stored, falls back to qualityList.
     */
    override var d2gBitrates by integerListPref(kD2gBitrates, qualityList)
    override var minAppVersion by intPref(kMinAppVersion)
    override var callCenterNumber: String? by stringPref(kCallCenterNumber, null)
    override var termsAndConditionsUrl: String? by stringPref(kTermsAndConditionsUrl, null)
    /**
     * Kept private so writes go only through saveSsoToken, which applies the timestamp ordering
     * check. Reads go through getSsoToken.
     */
    private var storedSsoToken: String? by stringPref(kSsoToken, null)

    /**
     * Returns the stored token as is. No age or timestamp check is done on read.
     */
    override fun getSsoToken(): String? = storedSsoToken

    override var userName: String? by stringPref(kUserName, null)
    override var isDemoUser by booleanPref(kIsDemoUser)
    override var authenticationApi: AuthenticationApi by enumModelPref(kAuthenticationApi, AuthenticationApi.SAPI, AuthenticationApi::valueOf)
    override var countryFlagsBaseUrl: String? by stringPref(kCountryFlagsBaseUrl, null)
    override var translationsBaseUrl: String? by stringPref(kTranslationsBaseUrl, null)
    override var translationsUATEnabled by booleanPref(kTranslationsUATEnabled, false)
    override var assetLabels: List<AssetLabelResponse> by modelListPref(kAssetLabels, listOf())
    override var userLabels: List<UserLabel> by modelListPref(kUserLabels, listOf())
    override var preferredAudio: List<String> by modelListPref(kPreferredAudio, listOf())
    override var userStatus: String? by stringPref(kUserStatus, null)
    override var fingerprintTimeIntervalMillis by longPref(kFingerprintTimeInterval)
    override var fingerprintKey: String? by stringPref(kFingerprintKey, null)
    override var fingerprintIsAliveUrl: String? by stringPref(kFingerprintIsAliveUrl, null)
    override var fingerprintKeyGenDate by longPref(kFingerprintKeyGenDate)
    override var userSubscriberId: String? by stringPref(kUserSubscriberId, null)
    override var labelVariables: Map<String, String> by modelPref(kLabelVariables, mapOf<String, String>())
    /**
     * Map of link keys to URLs. It is replaced as a whole by updateOperatorWebLinks and read
     * through getTranslatedPref, hasOperatorWebLink and the fixed-key URL getters near the end of
     * the class.
     */
    private var operatorWebLinks: Map<String, String> by modelPref(kOperatorWebLinks, mapOf<String, String>())
    override var isPickMixEnabled by booleanPref(kPickMix)
    /**
     * Write-only from outside: setChannelLogoUrl assigns it, and no getter for it is declared in
     * this class.
     */
    private var channelLogoUrlPref by stringPref(kChannelLogoUrl, "")
    override fun setChannelLogoUrl(url: String) { channelLogoUrlPref = url }
    override var defaultPgLevel by intPref(kDefaultPgLevel, 1)
    override var epgFutureDays by intPref(kFutureDays)
    override var epgPastDays by intPref(kPastDays)
    override var errorInterval by intPref(kErrorInterval)
    override var epgBaseUrl by stringPref(kEpgBaseUrl, "")
    /**
     * 0 means "not configured", and cacheTimeout then falls back to 300 or 60 seconds.
     */
    override var cacheValidityInSeconds by intPref(kCacheValidityInSeconds, 0)
    override var smartlibEnabled by booleanPref(kSmartlibEnabled)
    override var smartlibService: String? by stringPref(kSmartlibService, null)
    override var smartlibLogLevel by intPref(kSmartlibLogLevel, -1)
    override var smartlibDomainNames: String? by stringPref(kSmartlibDomainNames, null)
    override var successfulSessionTimestamp by longPref(kSuccessfulSessionTimestamp, 0L)
    override var dontAskForQuality by booleanPref(kAskForQualityVisible)
    override var previousSelectedQuality: String? by stringPref(kPreviousSelectedQuality, null)
    override var downloadOnWifiOnly by booleanPref(kDownloadWifiOnly, true)
    override var displayMembersScreenAtEachStart by booleanPref(kDisplayMembersEachStart, true)
    override var upsellOption: String? by stringPref(kUpsellOption, null)
    override var strictFFWDEnabled by booleanPref(kStrictFFWDEnabled, false)
    override var debugVariant: String? by stringPref(kDebugVariant, null)
    override var tvapiDebugMode by booleanPref(kTvapiDebugMode, false)
    override var castoolaBannersUrl: String? by stringPref(kCastoolaBannersUrl, null)
    override var entitlementsUserType: String? by stringPref(kEntitlementsUserType, null)
    override var simplifyLivePlayer by booleanPref(kSimplifyLivePlayer, false)
    override var loginMigration by booleanPref(kLoginMigration, false)
    override var endpoint: String? by stringPref(kEndpoint, null)
    override var analyticsEndpoint: String? by stringPref("kAnalyticsEndpoint", null)
    override var platform: String? by stringPref(kPlatform, null)
    override var otpTimeStamp by longPref(kOtpTimeStamp, 0L)
    override var otpTimerCounting by booleanPref(kOtpTimerCounting, true)
    override var countryCode: String? by stringPref(kCountryCode, null)
    override var rebrandingInviteTimestamp by longPref(kRebrandingInviteTimestamp, -1L)
    override var rebrandImage: String? by stringPref(kRebrandImage, null)
    override var selectedRegion: String? by stringPref(kSelectedRegion, null)
    override var migrationImage: String? by stringPref(kMigrationImage, null)
    override var selectedRegionLanguage: String? by stringPref(kSelectedRegionLanguage, null)
    override var selectedCountry: String? by stringPref(kSelectedCountry, null)
    override var preferredUserAudio: List<TrackPerMemberData> by modelListPref(kPreferredUserAudio, listOf())
    override var preferredUserText: List<TrackPerMemberData> by modelListPref(kPreferredUserText, listOf())
    override var currentCSRF: String? by stringPref(kCurrectCSRD, null)
    override var shouldSendEventData by booleanPref(kShouldSendEventData, false)
    /**
     * Analytics session bookkeeping, used only through setSessionId, isSessionActive,
     * setBackgroundTime and getBackgroundTime. A value of 0 means "none", and those methods turn
     * it into false or null.
     */
    private var amplitudeTimeWentBackground by longPref(kAmplitudeTimeWentBackground, 0L)
    private var amplitudeSessionId by longPref(kAmplitudeSessionId, 0L)
    override var userProducts: String? by stringPref(kUserProducts, null)
    override var isProspectModeEnabled by booleanPref(kIsProspectModeEnabled, false)
    override var isProspectHideMenuModeEnabled by booleanPref(kIsProspectHideMenuModeEnabled, false)
    override var isProspectModeEnabledPerRegion by nullableBooleanPref(kIsProspectModeEnabledPerRegion, null)
    /**
     * Defaults to true, so isFirstLaunch reports true until setFirstLaunch(false) has been called
     * once.
     */
    private var isFreshInstall by booleanPref(kIsFreshInstall, true)
    override var rakutenTnCList by stringListPref(kRakutenTnCList)
    override var adReplacementDeviation by longPref(kAdReplacementDeviation, -2000L)
    override var migrationInviteTimestamp by longPref(kMigrationInviteTimestamp, -1L)
    override var isNorvatorFeaturesEnabled by booleanPref(kIsNorvatorFeaturesEnabled, true)
    /**
     * Pending download playback sessions. They are accessed only under synchronized(this) by
     * saveDownloadPlaybackSession, which appends, and getDownloadPlaybackSessions, which drains.
     */
    private var downloadPlaybackReport: List<DownloadPlaybackSession> by modelListPref(kDownloadPlaybackReport, listOf())


    /**
     * The base URL is kept in its own store named "baseUrl". It is not part of "kSharedPref", so
     * listeners registered through registerPrefsListener do not see changes to it, and logout
     * leaves it in place.
     */
    override fun getBaseUrl(): String? = openPrefs(BASE_URL).getString(BASE_URL, null)
    override fun setBaseUrl(value: String?) = openPrefs(BASE_URL).edit().putString(BASE_URL, value).apply()
    override fun getFirebaseEnabledKey() = kIsFirebaseEnabled

    /**
     * Every call goes back to SharedPrefsFactory with the store name. mode defaults to 0, which
     * matches Context.MODE_PRIVATE in the Android SDK.
     */
    private fun openPrefs(name: String, mode: Int = 0) = SharedPrefsFactory.instance.getSharedPrefs(context, name, mode)

    /**
     * Returns 0 when no restriction has been saved. Unlike the cellular-blocking flag, this value
     * lives in the main store.
     */
    override fun getMobileDataRestriction(): Int = sharedPreferences.getInt(PREF_MOBILE_DATA_RESTRICTION, 0)

    override fun setMobileDataRestriction(restriction: Int) {
        sharedPreferences.edit().putInt(PREF_MOBILE_DATA_RESTRICTION, restriction).apply()
    }


    /**
     * Stored in its own "gcmToken" store. logout sets it to false rather than removing it.
     */
    override fun hasGcmToken(): Boolean = openPrefs(GCM_TOKEN).getBoolean(GCM_TOKEN, false)

    override fun setGcmToken(value: Boolean) {
        openPrefs(GCM_TOKEN).edit().putBoolean(GCM_TOKEN, value).apply()
    }

    override fun isBlockStreamViaCellular(): Boolean = openPrefs(BLOCK_STREAM_VIA_CELLULAR).getBoolean(BLOCK_STREAM_VIA_CELLULAR, false)

    override fun setBlockStreamViaCellular(value: Boolean) {
        openPrefs(BLOCK_STREAM_VIA_CELLULAR).edit().putBoolean(BLOCK_STREAM_VIA_CELLULAR, value).apply()
    }

    /**
     * A computed getter, not a cached field, so each access calls openPrefs("kSharedPref") again.
     * Every plain sharedPreferences read and write in this class targets that one store.
     */
    override val sharedPreferences: SharedPreferences
        get() = openPrefs("kSharedPref")

    /**
     * Returns "-1" when no id is stored; the elvis covers the nullable platform return type.
     * logout writes "-1" back, while resetMemberState writes "0", so callers can tell the two
     * states apart.
     */
    override fun getMemberId(): String = sharedPreferences.getString(kMemberId, "-1") ?: "-1"

    fun setMemberIsAlreadySelected(value: Boolean) {
        sharedPreferences.edit().putBoolean(kMemberIsAlreadySelected, value).apply()
    }

    override fun setMemberId(value: String) {
        sharedPreferences.edit().putString(kMemberId, value).apply()
    }

    /**
     * 0 means no grace period has been started. logout writes 0 back explicitly.
     */
    override fun getPinGraceTimeStamp(): Long = sharedPreferences.getLong((PIN_GRACE_TIME_STAMP), 0L)

    fun setPinGraceTimeStamp(value: Long) {
        sharedPreferences.edit().putLong(PIN_GRACE_TIME_STAMP, value).apply()
    }

    override fun getPinWrongTimeStamp(): Long = sharedPreferences.getLong((PIN_WRONG_TIME_STAMP), 0L)

    fun setPinWrongTimeStamp(timeStamp: Long) {
        sharedPreferences.edit().putLong(PIN_WRONG_TIME_STAMP, timeStamp).apply()
    }

    /**
     * Stamps the wall-clock time in milliseconds from System.currentTimeMillis.
     */
    override fun setPinWrongTimeStampNow() = setPinWrongTimeStamp(System.currentTimeMillis())


    override fun getPinWrongCounter(): Long = sharedPreferences.getLong((PIN_WRONG_COUNTER), 0L)

    /**
     * Reads the current count and writes count plus one; for example, 2 becomes 3. A missing key
     * counts as 0, so the first wrong PIN stores 1.
     */
    override fun incrementPinWrongCounter() {
        sharedPreferences.edit().putLong(PIN_WRONG_COUNTER, getPinWrongCounter() + 1).apply()
    }

    private fun clearPinWrongCounter() {
        sharedPreferences.edit().remove(PIN_WRONG_COUNTER).apply()
    }

    /**
     * The counter is cleared before the grace timestamp is set, so once the grace period starts,
     * getPinWrongCounter reads 0 alongside the new timestamp.
     */
    override fun markPinGraceStarted() {
        clearPinWrongCounter()
        setPinGraceTimeStamp(System.currentTimeMillis())
    }

    override fun getFcmToken(): String? = sharedPreferences.getString(FIREBASE_TOKEN, null)

    override fun setFcmToken(value: String?) {
        sharedPreferences.edit().putString(FIREBASE_TOKEN, value).apply()
    }

    /**
     * Stored under the key string "kGeneratedId". Returns null until setDeviceId has written a
     * value.
     */
    override fun getDeviceId(): String? = sharedPreferences.getString(ANDROID_GENERATED_ID, null)

    override fun setDeviceId(value: String?) {
        sharedPreferences.edit().putString(ANDROID_GENERATED_ID, value).apply()
    }

    /**
     * Reads the credential secret. It returns null after logout or clearCredentials.
     */
    override fun getStoredToken(): String? = sharedPreferences.getString(kSecret, null)

    override fun setPairingMode(value: Int) {
        sharedPreferences.edit().putInt(kPairingMode, value).apply()
    }

    // Pairing mode defaults to 1; 0 means pairing is off.
    override fun isPairingModeOff(): Boolean = sharedPreferences.getInt(kPairingMode, 1) == 0

    /**
     * Gson serialises a null argument to the text "null", so clearing stores that string rather
     * than removing the key.
     */
    override fun setSelectedBox(value: DeviceEntry?) {
        sharedPreferences.edit().putString(kASelectedBox, Gson().toJson(value)).apply()
    }

    /**
     * A missing key or an empty string returns null without calling Gson. The stored text "null"
     * written by setSelectedBox(null) reaches Gson, which returns null for that JSON literal.
     */
    override fun getSelectedBox(): DeviceEntry? {
        val entityJson = sharedPreferences.getString(kASelectedBox, "")
        if (!entityJson.isNullOrEmpty()) {
            return Gson().fromJson<DeviceEntry>(
                entityJson,
                object : TypeToken<DeviceEntry>() {}.type
            )
        }
        return null
    }

    /**
     * Resets login-scoped state in the main store and its separate GCM store. The base URL, the
     * cellular flag, the UUID and the delegated configuration values not named here are kept.
     * Every write uses apply, so the in-memory state is updated before the broadcast at the end is
     * sent.
     */
    override fun logout() {
        // Writes 3, not 0, so isPairingModeOff returns false after logout.
        setPairingMode(3)
        setSelectedBox(null)
        selectedCountry = null
        selectedRegion = null
        selectedRegionLanguage = null
        // Removes only the secret here. clearCredentials, called further down, also nulls kUnique.
        sharedPreferences.edit().remove(kSecret).apply()
        setGcmToken(false)
        setPinGraceTimeStamp(0L)
        setPinWrongTimeStamp(0L)
        clearPinWrongCounter()
        setMemberId("-1")
        userStatus = null
        // Passing a null timestamp skips the age check in saveSsoToken, so the token is cleared
        // no matter how recent the stored one is.
        saveSsoToken(null, null)
        communityName = ""
        displayMembersScreenAtEachStart = true
        isChromecastTooltipAdded = false
        // Runs after the individual resets above. Its kSecret write repeats the removal done
        // earlier, and it also clears kUnique.
        clearCredentials()
        // With kSecret, kUnique and the logged-in flag all cleared, hasCredentials returns false
        // from this point on.
        setLoggedIn(false)
        // An implicit broadcast carrying only the action string "pip_close". Whatever listens for
        // it is registered outside this class.
        context.sendBroadcast(Intent("pip_close"))
    }

    /**
     * A missing key yields a null string, and Gson returns null for null input, so an unset marker
     * reads as null.
     */
    override fun getLocalTvapiStopMarker(): TvApiStopMarker? {
        val markerJson = sharedPreferences.getString(kLocalTvapiStopMarker, null)
        return gson.fromJson(markerJson, TvApiStopMarker::class.java)
    }

    override fun setLocalTvapiStopMarker(value: TvApiStopMarker?) {
        sharedPreferences.edit().putString(kLocalTvapiStopMarker, gson.toJson(value)).apply()
    }

    override fun isLiveTvAutoplayEnabled() = isLiveTvAutoplayEnabled

    override fun setLiveTvAutoplayEnabled(value: Boolean) {
        isLiveTvAutoplayEnabled = value
    }

    override fun isTrailerAutoplayEnabled() = isTrailerAutoplayEnabled

    override fun setTrailerAutoplayEnabled(value: Boolean) {
        isTrailerAutoplayEnabled = value
    }

    override fun getLiveTvAutoplayDelay() = liveTvAutoplayDelay

    override fun setLiveTvAutoplayDelay(value: Int?) {
        liveTvAutoplayDelay = value
    }

    override fun getTrailerAutoplayDelay() = trailerAutoplayDelay

    override fun setTrailerAutoplayDelay(value: Int?) {
        trailerAutoplayDelay = value
    }

    override fun getTvApiNode(): String? = tvApiNode

    override fun setTvApiNode(value: String?) {
        tvApiNode = value
    }

    /**
     * The getter splits the stored text on commas and hands the pieces to parsePvrVariants. With
     * nothing stored it reads "", which split turns into a single empty element. The setter writes
     * through toJsonString, so the stored text is whatever that extension produces.
     */
    override var pvrVariants: List<PvrVariant>
        get() = sharedPreferences.getString(kSupportedPvrVariants, "")?.split(",")?.parsePvrVariants() ?: emptyList()
        set(supportedPvrVariants) {
            sharedPreferences.edit().putString(kSupportedPvrVariants, supportedPvrVariants.toJsonString()).apply()
        }

    /**
     * Only the exact string "npvr" maps to NPVR. A missing key, an empty string or any other value
     * gives NONE.
     */
    override fun getSelectedPvrVariant(): PvrVariant =
        when (sharedPreferences.getString(PVR_CHOSEN_VARIANT, "")) {
            "npvr" -> PvrVariant.NPVR
            else -> PvrVariant.NONE
        }

    /**
     * Defaults to 1 when the maximum has not been set.
     */
    override fun getMaxMembers(): Int = sharedPreferences.getInt(kMaxMembers, 1)

    override fun setMaxMembers(value: Int) {
        sharedPreferences.edit().putInt(kMaxMembers, value).apply()
    }

    /**
     * Sets the member id and the already-selected flag together. isLoginConfirmed reads that flag,
     * so it returns true after this call.
     */
    override fun selectMember(memberId: String) {
        setMemberId(memberId)
        setMemberIsAlreadySelected(true)
    }

    /**
     * Sets the member id to "0" and clears the selected flag, so isLoginConfirmed returns false
     * afterwards.
     */
    override fun resetMemberState() {
        setMemberId("0")
        setMemberIsAlreadySelected(false)
    }

    /**
     * The setter stores the value's toString, so null is written as the text "null". The getter
     * passes the raw string, or null when the key is missing, to PGIconType.parse.
     */
    override var pgIconType: PGIconType?
        get() = PGIconType.parse(sharedPreferences.getString(kPgIconType, null))
        set(pgIconType) {
            sharedPreferences.edit().putString(kPgIconType, pgIconType.toString()).apply()
        }

    /**
     * -1 stands for "not set". Only positive values come back, so setRebrandDelay(0) also reads
     * back as null, while 5000 reads back as 5000.
     */
    override fun getRebrandDelay(): Long? = sharedPreferences.getLong(kRebrandDelay, -1L).takeIf { it > 0 }

    override fun setRebrandDelay(value: Long?) {
        sharedPreferences.edit().putLong(kRebrandDelay, value ?: -1L).apply()
    }

    override fun getUnique(): String? = sharedPreferences.getString(kUnique, null)


    override fun unregisterPrefsListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun registerPrefsListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * A missing, empty or blank value makes a new random UUID, which is saved with apply and
     * returned at once. Later calls return that same saved value.
     */
    override fun getOrCreateUuid(): String {
        val uuid = sharedPreferences.getString(kUuid, "")
        return if (uuid.isNullOrBlank()) UUID.randomUUID().toString().also { sharedPreferences.edit().putString(kUuid, it).apply() } else uuid
    }

    /**
     * A blank id is stored as null, which removes the key. getChromecastId then falls back to the
     * flavor's id.
     */
    override fun setChromecastId(value: String) {
        sharedPreferences.edit().putString(CHROMECAST_ID_KEY, if (value.isBlank()) null else value).apply()
    }

    // Falls back to the flavor's id when none is stored.
    override fun getChromecastId() =
        sharedPreferences.getString(CHROMECAST_ID_KEY, null).takeUnless { it.isNullOrEmpty() }
            ?: flavorConstants.chromecastAppId

    /**
     * Collection and query names fall back to fixed defaults in their getters ("episodes",
     * "related", "livetv", "suggestions") until their setters store a value.
     */
    override fun setEpisodesCollectionName(value: String) {
        sharedPreferences.edit().putString(EPISODES_COLLECTION_NAME_KEY, value).apply()
    }

    override fun getEpisodesCollectionName(): String =
        sharedPreferences.getString(EPISODES_COLLECTION_NAME_KEY, null) ?: "episodes"

    override fun setDiscoveryPageName(value: String?) {
        sharedPreferences.edit().putString(DISCOVERY_PAGE_NAME_KEY, value).apply()
    }

    override fun setEpgCollectionName(value: String) {
        sharedPreferences.edit().putString(EPG_COLLECTION_NAME_KEY, value).apply()
    }

    override fun getRelatedCollectionName(): String =
        sharedPreferences.getString(RELATED_COLLECTION_NAME_KEY, null) ?: "related"

    override fun setRelatedCollectionName(value: String) {
        sharedPreferences.edit().putString(RELATED_COLLECTION_NAME_KEY, value).apply()
    }

    override fun getLiveTvCollectionName(): String =
        sharedPreferences.getString(LIVETV_COLLECTION_NAME_KEY, null) ?: "livetv"

    override fun setLiveTvCollectionName(value: String) {
        sharedPreferences.edit().putString(LIVETV_COLLECTION_NAME_KEY, value).apply()
    }

    override fun setSuggestionsQueryName(value: String) {
        sharedPreferences.edit().putString(SUGGESTIONS_QUERY_NAME_KEY, value).apply()
    }

    override fun getSuggestionsQueryName(): String =
        sharedPreferences.getString(SUGGESTIONS_QUERY_NAME_KEY, null) ?: "suggestions"

    override fun setShowWeblateKeywords(value: Boolean) {
        sharedPreferences.edit().putBoolean(SHOW_WEBLATE_KEYWORDS_KEY, value).apply()
    }

    override fun isShowWeblateKeywords(): Boolean =
        sharedPreferences.getBoolean(SHOW_WEBLATE_KEYWORDS_KEY, false)

    override fun setThumbnailSeekingEasterEgg(value: Boolean) {
        sharedPreferences.edit().putBoolean(kIsThumbnailSeekingEasterEggEnabled, value).apply()
    }

    /**
     * True if either the stored flag or the flavor flag is set. When the flavor enables it,
     * setThumbnailSeekingEasterEgg(false) cannot turn it off.
     */
    override fun isThumbnailSeekingEasterEggEnabled(): Boolean {
        return sharedPreferences.getBoolean(kIsThumbnailSeekingEasterEggEnabled, false) ||
            flavorConstants.thumbnailSeekingEnabled
    }

    /**
     * -1 marks "unset". Passing null to the setter stores -1; for example, a stored 0 returns 0,
     * but a stored -1 returns null.
     */
    override fun getMarkerUpdateInterval(): Int? =
        sharedPreferences.getInt(kMarkerUpdateInterval, -1).takeIf { it != -1 }

    override fun setMarkerUpdateInterval(value: Int?) {
        sharedPreferences.edit().putInt(kMarkerUpdateInterval, value ?: -1).apply()
    }

    /**
     * Only positive timestamps count. The -1 stored for a null timestamp, and any 0, read back as
     * null.
     */
    override fun getSsoTokenTimestamp(): Long? =
        sharedPreferences.getLong(kSsoTokenTimestamp, -1L).takeIf { it > 0 }

    fun setSsoTokenTimestamp(value: Long?) {
        sharedPreferences.edit().putLong(kSsoTokenTimestamp, value ?: -1L).apply()
    }

    // A token older than the stored one is ignored.
    override fun saveSsoToken(newSsoToken: String?, timestamp: Long?) {
        // A missing stored timestamp compares as -1. For example, with 1000 stored, a new
        // timestamp of 900 is dropped, while 1000 or 1200 replaces both token and timestamp. A
        // null timestamp always writes, then stores -1, so any non-negative timestamp is accepted
        // next.
        if (timestamp == null || timestamp >= (getSsoTokenTimestamp() ?: -1L)) {
            storedSsoToken = newSsoToken
            setSsoTokenTimestamp(timestamp)
        }
    }

    override fun getFirebaseInstanceId(): String? = sharedPreferences.getString(FIREBASE_INSTANCE_ID, null)

    override fun setFirebaseInstanceId(value: String?) {
        sharedPreferences.edit().putString(FIREBASE_INSTANCE_ID, value).apply()
    }

    override fun disableTvapiDebugMode() {
        tvapiDebugMode = false
    }

    /**
     * && binds tighter than ||. The result is true if a stored endpoint differs from the flavor's
     * tvapiEndpoint, or a stored platform differs from the flavor's first env. It is false when
     * both are null, and if envs is empty, any stored platform counts as different.
     */
    override fun needsEndpointMigration() =
        endpoint != null && endpoint != flavorConstants.tvapiEndpoint ||
            platform != null && platform != flavorConstants.envs.getOrNull(0)

    /**
     * Commits an editor with no changes synchronously and discards the Boolean result.
     */
    override fun commit() {
        sharedPreferences.edit().commit()
    }

    /**
     * In SharedPreferences, putString with a null value removes the key, so this deletes both
     * kUnique and kSecret in one edit.
     */
    override fun clearCredentials() {
        sharedPreferences.edit().apply {
            putString(kUnique, null)
            putString(kSecret, null)
            apply()
        }
    }

    /**
     * Returns the pending list and replaces it with an empty one under the same lock, so each
     * session is handed out by one call only. A second call with nothing saved in between gets an
     * empty list.
     */
    override fun getDownloadPlaybackSessions(): List<DownloadPlaybackSession> =
        synchronized(this) {
            downloadPlaybackReport.also { downloadPlaybackReport = emptyList() }
        }

    /**
     * Copies the stored list, appends the session and writes the result back. Holding the lock
     * keeps this read-modify-write from interleaving with a drain on the same instance.
     */
    override fun saveDownloadPlaybackSession(session: DownloadPlaybackSession) = synchronized(this) {
        downloadPlaybackReport = downloadPlaybackReport.toMutableList().also { it += session }
    }

    /**
     * Returns null without calling the translator when the key has no link. Otherwise the stored
     * link string is passed to translator.translate, which decides the result.
     */
    override suspend fun getTranslatedPref(translator: Translator, key: String): String? {
        val link = operatorWebLinks[key] ?: return null
        return translator.translate(link)
    }

    /**
     * Requires the key to be present and its value to be non-blank, so an entry mapped to "" or to
     * spaces counts as absent.
     */
    override fun hasOperatorWebLink(key: String): Boolean =
        operatorWebLinks.containsKey(key) && !operatorWebLinks[key].isNullOrBlank()

    override fun updateOperatorWebLinks(newOperatorWebLinks: Map<String, String>) {
        operatorWebLinks = newOperatorWebLinks
    }

    override fun getSessionToken(): String? = sharedPreferences.getString(kSessionToken, null)

    override var sessionId: String? by stringPref(kSessionId, null)

    /**
     * The session id goes through its delegated property, and the token is written directly to the
     * main store. getSessionToken reads it back.
     */
    override fun saveSession(sessionId: String?, sessionToken: String?) {
        this.sessionId = sessionId
        sharedPreferences.edit().putString(kSessionToken, sessionToken).apply()
    }

    override fun isLoggedIn(): Boolean = sharedPreferences.getBoolean(kIsLoggedIn, false)

    override fun setLoggedIn(value: Boolean) {
        sharedPreferences.edit().putBoolean(kIsLoggedIn, value).apply()
    }

    /** The app's sign-in (dropped by logout), or the device credentials that clearCredentials removes. */
    override fun hasCredentials(): Boolean = isLoggedIn() || getUnique() != null && getStoredToken() != null

    /**
     * Nullable, starting at null, so callers can tell "not yet known" apart from enabled or
     * disabled.
     */
    override var deviceEnabledStatus by nullableBooleanPref(kDeviceEnabledStatus, null)

    /**
     * Reads the flag set by selectMember and cleared by resetMemberState. It is not the
     * kIsLoggedIn flag.
     */
    override fun isLoginConfirmed(): Boolean = sharedPreferences.getBoolean(kMemberIsAlreadySelected, false)

    /**
     * Active means a non-zero analytics session id has been saved through setSessionId.
     */
    override fun isSessionActive(): Boolean = amplitudeSessionId != 0L

    override fun setSessionId(sessionId: Long) {
        amplitudeSessionId = sessionId
    }

    override fun setBackgroundTime(time: Long) {
        amplitudeTimeWentBackground = time
    }

    /**
     * A stored 0 or a negative time returns null, so a background time is reported only after
     * setBackgroundTime has stored a positive value.
     */
    override fun getBackgroundTime(): Long? = amplitudeTimeWentBackground.takeIf { it > 0 }

    /**
     * Backed by isFreshInstall, which defaults to true.
     */
    override fun isFirstLaunch(): Boolean = isFreshInstall

    override fun setFirstLaunch(value: Boolean) {
        isFreshInstall = value
    }

    // Seconds; falls back to 5 or 1 minute when no validity is configured.
    override fun cacheTimeout(getLong: Boolean): Int = cacheValidityInSeconds.takeIf { it > 0 }
        ?: if (getLong) 300 else 60

    /**
     * Same as clearPinWrongCounter: the key is removed, and getPinWrongCounter then reads 0.
     */
    override fun clearWrongPins() = clearPinWrongCounter()

    override fun isPbsFullscreenEnabled(): Boolean = sharedPreferences.getBoolean(kPbsFullscreenEnabled, false)

    override fun setPbsFullscreenEnabled(value: Boolean) {
        sharedPreferences.edit().putBoolean(kPbsFullscreenEnabled, value).apply()
    }

    override fun isCapabilityDetectionEnabled(): Boolean = sharedPreferences.getBoolean(kCapabilityDetectionEnabled, false)

    override fun setCapabilityDetectionEnabled(value: Boolean) {
        sharedPreferences.edit().putBoolean(kCapabilityDetectionEnabled, value).apply()
    }

    override fun isProvisionInitialized(): Boolean = sharedPreferences.getBoolean(kProvisionInitialized, false)

    override fun setProvisionInitialized(value: Boolean) {
        sharedPreferences.edit().putBoolean(kProvisionInitialized, value).apply()
    }

    override fun isMigrationCompleted(): Boolean = sharedPreferences.getBoolean(kIsMigrated, false)

    override fun setMigrated(value: Boolean) {
        sharedPreferences.edit().putBoolean(kIsMigrated, value).apply()
    }

    override fun isRefreshing(): Boolean = sharedPreferences.getBoolean(kIsFcmRefreshing, false)

    override fun setRefreshing(value: Boolean) {
        sharedPreferences.edit().putBoolean(kIsFcmRefreshing, value).apply()
    }

    /**
     * These getters look up fixed keys in the operator link map and return null when a key is
     * absent.
     */
    override fun getPrivacyPolicyUrl(): String? = operatorWebLinks["privacy"]

    override fun getSelfCareUrl(): String? = operatorWebLinks["myAccount"]

    override fun getSupportUrl(): String? = operatorWebLinks["support"]

    override fun getAboutUrl(): String? = operatorWebLinks["about"]

    /**
     * Defaults to true when nothing is stored. This class writes no value under this key.
     */
    override fun isConsentSupported(): Boolean = sharedPreferences.getBoolean("kIsConsentSupported", true)

    override fun setCastoolaBannersAllowed(value: Boolean) {
        sharedPreferences.edit().putBoolean("kCastoolaBannersAllowed", value).apply()
    }

    override fun setRegionCode(value: String?) {
        sharedPreferences.edit().putString("kRegionCode", value).apply()
    }

    override fun getRegionCode(): String? = sharedPreferences.getString("kRegionCode", null)

    /**
     * The playback and strict seek offsets default to 0 when unset.
     */
    override fun getPlaybackOffset(): Long = sharedPreferences.getLong("kPlaybackOffset", 0L)

    /**
     * The token is stored under the CSRF key, so currentCSRF returns it afterwards.
     */
    override fun setDeviceToken(value: String) {
        currentCSRF = value
    }

    override fun apiBaseUrl(): String? = sharedPreferences.getString("kAdsApiBaseUrl", null)

    override fun isAdsEnabled(): Boolean = sharedPreferences.getBoolean("kAdsEnabled", false)

    override fun setTokenSynced(value: Boolean) {
        sharedPreferences.edit().putBoolean("kTokenSynced", value).apply()
    }

    override fun getStrictSeekOffset(): Long = sharedPreferences.getLong("kStrictSeekOffset", 0L)

    /**
     * Accessing the getter opens the main store before getOrCreateUuid reads and, if needed,
     * writes the UUID.
     */
    override fun initialize() {
        sharedPreferences
        getOrCreateUuid()
    }

    /**
     * Asks the system whether notifications are enabled for the app. Nothing is read from the
     * preferences.
     */
    override fun isReminderEnabled(): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
