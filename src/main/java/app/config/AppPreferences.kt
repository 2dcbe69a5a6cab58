package app.config

import accessibility.AccessibilityHelper
import android.content.SharedPreferences
import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.vellaro.PvrVariant
import app.di2.Translator

/**
 * Settings store over the SharedPreferences of sharedPreferences. The default
 * methods below build derived checks and change streams from the abstract accessors only.
 */
interface AppPreferences {
    val gson: Gson

    /**
     * observePrefs registers and unregisters its change listener on this instance, so it must
     * return the same object on every read.
     */
    val sharedPreferences: SharedPreferences

    var isRootCheckEnabled: Boolean
    var isDeviceRooted: Boolean
    var isEmailpollEnabled: Boolean
    var isChromecastTooltipAdded: Boolean
    var emailpollUrl: String?
    var areMembersEnabled: Boolean
    var webSocketUrl: String?
    var isFirebaseEnabled: Boolean
    var isCastoolaBanneringEnabled: Boolean
    var isBanneringFeatureEnabled: Boolean
    var hasConsentBeenGiven: Boolean
    var isConsentEnabled: Boolean
    var languageCode: String
    var showTvApiKeywords: Boolean
    var csatBaseUrl: String?
    var hasMissingGmsOsdBeenGiven: Boolean
    var onDemandComponentID: String
    var assetCuePoints: AssetCuePoints
    var communityName: String
    var resellerId: String?
    var subscriberId: String?
    var userLogin: String?
    var userGUID: String?
    var brandNameFromLogin: String
    var qosPingInterval: Int
    var availableLanguages: List<String>
    var d2gBitrates: List<Int>
    var minAppVersion: Int
    var callCenterNumber: String?
    var termsAndConditionsUrl: String?
    var userName: String?
    var isDemoUser: Boolean
    var authenticationApi: AuthenticationApi
    var countryFlagsBaseUrl: String?
    var translationsBaseUrl: String?
    var translationsUATEnabled: Boolean
    var assetLabels: List<AssetLabelResponse>
    var userLabels: List<UserLabel>
    var preferredAudio: List<String>
    var userStatus: String?
    var fingerprintTimeIntervalMillis: Long
    var fingerprintKey: String?
    var fingerprintIsAliveUrl: String?
    var fingerprintKeyGenDate: Long
    var userSubscriberId: String?
    var labelVariables: Map<String, String>
    var isPickMixEnabled: Boolean
    fun setChannelLogoUrl(url: String)
    var defaultPgLevel: Int
    var epgFutureDays: Int
    var epgPastDays: Int
    var errorInterval: Int
    var epgBaseUrl: String
    var cacheValidityInSeconds: Int
    var smartlibEnabled: Boolean
    var smartlibService: String?
    var smartlibLogLevel: Int
    var smartlibDomainNames: String?
    var successfulSessionTimestamp: Long
    var dontAskForQuality: Boolean
    var previousSelectedQuality: String?
    var downloadOnWifiOnly: Boolean
    var displayMembersScreenAtEachStart: Boolean
    var upsellOption: String?
    var strictFFWDEnabled: Boolean
    var debugVariant: String?
    var tvapiDebugMode: Boolean
    var castoolaBannersUrl: String?
    var entitlementsUserType: String?
    var simplifyLivePlayer: Boolean
    var loginMigration: Boolean
    var platform: String?
    var otpTimeStamp: Long
    var otpTimerCounting: Boolean
    var countryCode: String?
    var rebrandingInviteTimestamp: Long
    var rebrandImage: String?
    var selectedRegion: String?
    var migrationImage: String?
    var selectedRegionLanguage: String?
    var selectedCountry: String?
    var preferredUserAudio: List<TrackPerMemberData>
    var preferredUserText: List<TrackPerMemberData>
    var currentCSRF: String?
    var shouldSendEventData: Boolean
    var userProducts: String?
    var isProspectModeEnabled: Boolean
    var isProspectHideMenuModeEnabled: Boolean
    var isProspectModeEnabledPerRegion: Boolean?
    var rakutenTnCList: List<String>
    var adReplacementDeviation: Long
    var migrationInviteTimestamp: Long
    var isNorvatorFeaturesEnabled: Boolean

    fun getSessionToken(): String?
    fun saveSession(sessionId: String?, sessionToken: String?)
    var sessionId: String?
    fun isLoggedIn(): Boolean
    fun setLoggedIn(value: Boolean)
    fun hasCredentials(): Boolean
    var deviceEnabledStatus: Boolean?
    var pgIconType: PGIconType?
    var pvrVariants: List<PvrVariant>
    fun getSelectedPvrVariant(): PvrVariant

    fun getFirebaseEnabledKey(): String
    fun getMobileDataRestriction(): Int
    fun setMobileDataRestriction(restriction: Int)
    fun hasGcmToken(): Boolean
    fun setGcmToken(value: Boolean)
    fun isBlockStreamViaCellular(): Boolean
    fun setBlockStreamViaCellular(value: Boolean)
    fun getMemberId(): String
    fun setMemberId(value: String)
    fun isLoginConfirmed(): Boolean
    fun getPinGraceTimeStamp(): Long
    fun getPinWrongTimeStamp(): Long
    fun setPinWrongTimeStampNow()
    fun getPinWrongCounter(): Long
    fun incrementPinWrongCounter()
    fun markPinGraceStarted()
    fun getFcmToken(): String?
    fun setFcmToken(value: String?)
    fun getDeviceId(): String?
    fun setDeviceId(value: String?)
    fun getStoredToken(): String?
    fun setPairingMode(value: Int)
    fun isPairingModeOff(): Boolean
    fun setSelectedBox(value: DeviceEntry?)
    fun getSelectedBox(): DeviceEntry?
    fun logout()
    fun getLocalTvapiStopMarker(): TvApiStopMarker?
    fun setLocalTvapiStopMarker(value: TvApiStopMarker?)
    fun isLiveTvAutoplayEnabled(): Boolean
    fun setLiveTvAutoplayEnabled(value: Boolean)
    fun isTrailerAutoplayEnabled(): Boolean
    fun setTrailerAutoplayEnabled(value: Boolean)
    fun getLiveTvAutoplayDelay(): Int?
    fun setLiveTvAutoplayDelay(value: Int?)
    fun getTrailerAutoplayDelay(): Int?
    fun setTrailerAutoplayDelay(value: Int?)
    fun getMaxMembers(): Int
    fun setMaxMembers(value: Int)
    fun selectMember(memberId: String)
    fun resetMemberState()
    fun getRebrandDelay(): Long?
    fun setRebrandDelay(value: Long?)
    fun getUnique(): String?
    fun unregisterPrefsListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun registerPrefsListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun getOrCreateUuid(): String
    fun setChromecastId(value: String)
    fun getChromecastId(): String
    fun setEpisodesCollectionName(value: String)
    fun getEpisodesCollectionName(): String
    fun setDiscoveryPageName(value: String?)
    fun setEpgCollectionName(value: String)
    fun getRelatedCollectionName(): String
    fun setRelatedCollectionName(value: String)
    fun getLiveTvCollectionName(): String
    fun setLiveTvCollectionName(value: String)
    fun setSuggestionsQueryName(value: String)
    fun getSuggestionsQueryName(): String
    fun setShowWeblateKeywords(value: Boolean)
    fun isShowWeblateKeywords(): Boolean
    fun setThumbnailSeekingEasterEgg(value: Boolean)
    fun isThumbnailSeekingEasterEggEnabled(): Boolean
    fun getMarkerUpdateInterval(): Int?
    fun setMarkerUpdateInterval(value: Int?)
    fun getSsoToken(): String?
    fun getSsoTokenTimestamp(): Long?
    /** Keeps newSsoToken unless the stored token is newer than timestamp. */
    fun saveSsoToken(newSsoToken: String?, timestamp: Long?)
    fun getFirebaseInstanceId(): String?
    fun setFirebaseInstanceId(value: String?)
    fun disableTvapiDebugMode()
    fun needsEndpointMigration(): Boolean
    fun clearCredentials()
    /** Writes pending changes to storage now. */
    fun commit()
    fun getDownloadPlaybackSessions(): List<DownloadPlaybackSession>
    fun saveDownloadPlaybackSession(session: DownloadPlaybackSession)
    fun hasOperatorWebLink(key: String): Boolean
    fun updateOperatorWebLinks(newOperatorWebLinks: Map<String, String>)
    /** Seconds a cached answer stays valid. */
    fun cacheTimeout(getLong: Boolean = false): Int

    /** The analytics session: its id (0 when none is running) and when the app went to background. */
    fun isSessionActive(): Boolean
    fun setSessionId(sessionId: Long)
    fun setBackgroundTime(time: Long)
    fun getBackgroundTime(): Long?
    fun isFirstLaunch(): Boolean
    fun setFirstLaunch(value: Boolean)

    /** Clears the wrong-PIN count that locks PIN entry. */
    fun clearWrongPins()
    /** Debug switches: full-screen PBS and the player's capability detection. */
    fun isPbsFullscreenEnabled(): Boolean
    fun setPbsFullscreenEnabled(value: Boolean)
    fun isCapabilityDetectionEnabled(): Boolean
    fun setCapabilityDetectionEnabled(value: Boolean)
    fun isProvisionInitialized(): Boolean
    fun setProvisionInitialized(value: Boolean)
    fun isMigrationCompleted(): Boolean
    fun setMigrated(value: Boolean)
    /** Whether an FCM token refresh is under way. */
    fun isRefreshing(): Boolean
    fun setRefreshing(value: Boolean)
    /** The operator's legal and help links (untranslated); null when there is none. */
    fun getPrivacyPolicyUrl(): String?
    fun getSelfCareUrl(): String?
    fun getSupportUrl(): String?
    fun getAboutUrl(): String?

    fun hasUpsell(): Boolean {
        // A null or blank option returns false without parsing. Otherwise NONE and UNSUPPORTED
        // count as no upsell, and every other parsed option counts as one.
        return upsellOption?.takeIf { !it.isBlank() }?.let {
            val option = UpsellParams.UpsellOption.parse(it)
            option != UpsellParams.UpsellOption.NONE &&
                    option != UpsellParams.UpsellOption.UNSUPPORTED
        } ?: false
    }

    /**
     * Outcomes: a true flag always gives true. A null flag follows hasCredentials(). A false flag
     * always gives false, with or without credentials.
     */
    fun isEnabledState(): Boolean {
        return when {
            deviceEnabledStatus == true -> true
            deviceEnabledStatus == null && hasCredentials() -> true
            deviceEnabledStatus == false && hasCredentials() -> false
            deviceEnabledStatus != true && !hasCredentials() -> false
            else -> hasCredentials()
        }
    }

    /**
     * Rows whose trackLanguage is the "disabled" marker lose that language, and their subtitle
     * flag takes the system captioning setting. For example, a row of ("disabled", subtitles off)
     * with captioning on becomes (null, subtitles on). Other rows are kept as they are.
     */
    fun applyAccessibility(accessibilityHelper: AccessibilityHelper) {
        val newSelections = preferredUserText.map { selection ->
            if (selection.trackLanguage == "disabled") {
                selection.copy(
                    trackLanguage = null,
                    captions = accessibilityHelper.isCaptioningEnabled()
                )
            } else selection
        }
        // All rows are mapped first and written back in one assignment, so the stored list is
        // replaced once rather than per row.
        preferredUserText = newSelections
    }

    /**
     * Either token is enough. Only null counts as absent.
     */
    fun hasAnyToken(): Boolean {
        return getSessionToken() != null || getSsoToken() != null
    }

    /** Emits the current value of [prefs], then every changed value after a preference update. */
    fun <T> observePrefs(prefs: (AppPreferences) -> T): Flow<T> = callbackFlow {
        // Last value sent to the collector. Both the initial read and the listener update it, so a
        // change that leaves the derived value equal emits nothing.
        var old: T? = null
        val mutex = Mutex()
        // Every preference change wakes this listener, whatever the key. The selector is re-run
        // and compared, so only changes to the derived value are sent.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            launch(Dispatchers.IO) {
                mutex.withLock {
                    val new = prefs(this@AppPreferences)
                    if (new != old) {
                        old = new
                        send(new)
                    }
                }
            }
        }
        // The listener is registered before the first read. A write that lands between the two is
        // then still seen, rather than lost after the initial value is taken.
        mutex.withLock {
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
            // The current value is always sent first, even when it is null, so a collector gets a
            // value without waiting for a change.
            old = withContext(Dispatchers.IO) {
                val new = prefs(this@AppPreferences)
                send(new)
                new
            }
        }
        // The flow stays open until the collector cancels. The listener is referenced here, so it
        // stays reachable as long as the flow runs, and it is unregistered on close.
        awaitClose {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    /** observePrefs with the selector run on this instance as receiver. */
    fun <T> subscribe(prefs: AppPreferences.() -> T): Flow<T> = observePrefs(prefs)

    /**
     * One-shot counterpart of observePrefs. The selector runs inside withContext, and its result
     * goes back to the caller.
     */
    suspend fun <T> readSuspend(prefs: (AppPreferences) -> T): T =
        withContext(Dispatchers.IO) { prefs(this@AppPreferences) }

    /**
     * The TV API base url set on this device (the debug environment setting, or a server on this
     * machine); null or blank when unset. It wins over the flavour's endpoint.
     */
    var endpoint: String?

    /** The analytics service's base url set on this device (a server on this machine); null or blank: the built-in one. */
    var analyticsEndpoint: String?

    fun getStoredValue(): String? = endpoint

    fun getBaseUrl(): String?
    fun setBaseUrl(value: String?)
    fun loadBaseUrl(): String? = getBaseUrl()
    fun saveBaseUrl(value: String) = setBaseUrl(value)

    /** The TV API node (tvapi-node header) this session is served by; kept in memory. */
    fun getTvApiNode(): String?
    fun setTvApiNode(value: String?)

    /** The TV API environment (X-Environment header) of the session. */
    var sessionEnvironment: String?
    fun setEnvironment(value: String?) {
        sessionEnvironment = value
    }

    fun hasSession(): Boolean = !getSessionToken().isNullOrBlank()

    /** The operator's web link for key, translated; null when there is none. */
    suspend fun getTranslatedPref(translator: Translator, key: String): String?

    /** Analytics may run: the firebase consent applied by the consent manager. */
    fun isAnalyticsEnabled(): Boolean = isFirebaseEnabled
    fun isConsentSupported(): Boolean
    /** Banners may be shown: the global banners flag and the user's consent together. */
    fun setCastoolaBannersAllowed(value: Boolean)
    /** The region (country) code of the signed-in account. */
    fun setRegionCode(value: String?)
    fun getRegionCode(): String?
    /** Forgets the TV API session id and token. */
    fun clearSessionState() = saveSession(null, null)
    /** Milliseconds added to a resume position (negative moves it back). */
    fun getPlaybackOffset(): Long
    /** The country whose on-net region sign-in is offered: the one the user selected. */
    fun getRegionToken(): String? = selectedCountry
    /** The random state token sent with the last partner SSO sign-in. */
    fun setDeviceToken(value: String)
    /** Base url of the display-ads API (its /ads/display answers the banner); null when unset. */
    fun apiBaseUrl(): String?
    /** Display ads may be fetched and shown. */
    fun isAdsEnabled(): Boolean
    /** The push token was (or, after a new token, was not yet) registered with the backend. */
    fun setTokenSynced(value: Boolean)
    /** The stored value of the "terms" preference (the terms were accepted). */
    val isTermsAccepted: Boolean get() = sharedPreferences.getBoolean("terms", false)
    /** Whether a value is stored under key. */
    fun containsKey(key: String): Boolean = sharedPreferences.contains(key)

    /** Milliseconds before an ad break's end where a strict fast-forward lands. */
    fun getStrictSeekOffset(): Long

    /**
     * Run once at the app's start, before the preferences are handed to other services: loads
     * the preferences file and makes sure the install's UUID exists.
     */
    fun initialize()

    /** Reminders can be set: they reach the user as notifications, so the app's must be on. */
    fun isReminderEnabled(): Boolean

    /** The key of the preference that turns the screens' secure flag off. */
    fun activityFlagKey(): String = "kActivityFlagOff"

    /** The screens' secure flag is turned off (screenshots and mirroring allowed). */
    fun isActivityFlagOff(): Boolean = sharedPreferences.getBoolean(activityFlagKey(), false)

    /** The player's quality limit is on: playback is capped, and the mobile data restriction is not applied. */
    fun isQualityLimitEnabled(): Boolean = sharedPreferences.getBoolean("kQualityLimitEnabled", false)

    /** The main screen's once-per-install session step has run (NavBarViewModel.toggleSetting). */
    fun isSettingToggled(): Boolean = sharedPreferences.getBoolean("kSettingToggled", false)

    fun setSettingToggled(value: Boolean) = sharedPreferences.edit().putBoolean("kSettingToggled", value).apply()

    /** Favourite channels can be kept: a demo user keeps none. */
    fun isFavoritesEnabled(): Boolean = !isDemoUser
}
