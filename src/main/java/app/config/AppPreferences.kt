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
import kotlinx.coroutines.withContext
import app.vellaro.PvrVariant
import app.di2.Translator

/**
 * Settings store over the SharedPreferences returned by getSharedPreferences(). The default
 * methods below build derived checks and change streams from the abstract accessors only.
 */
interface AppPreferences {
    fun getSessionToken(): String?
    fun getProfileId(): String?
    fun getAccountNumber(): String?
    fun getUserRegion(): String?
    fun getDeviceToken(): String?
    fun getCustomerId(): String?
    fun getAppVersion(): String?
    fun getUiMode(): String?
    fun getUserAgent(): String?
    fun getEpgProvider(): String?
    fun getPlaylistUrl(): String?
    fun getRegistrationId(): String?
    fun getBuildNumber(): String?
    fun getPlaylistName(): String?
    fun getStationLogo(): String?
    fun getSecurityLevel(): String?
    fun getThemeName(): String?
    fun getMenuStyle(): String?
    fun getLocaleTag(): String?
    fun getVideoQuality(): String?
    fun getTimeFormat(): String?
    fun getZone(): String?
    fun getOfferId(): String?
    fun getUpsellOption(): String?
    fun getAvatarUrl(): String?
    fun getAccountId(): String?
    fun getProfileName(): String?
    fun getRefreshToken(): String?
    fun getUserId(): String?
    fun getLastAssetId(): String?
    fun getCustomerGuid(): String?
    fun getSignatureKey(): String?
    fun getTargetZone(): String?
    fun getRenewalToken(): String?
    fun getLockPin(): String?
    fun getDeepLink(): String?
    fun getTimezoneId(): String?
    fun getCurrentTheme(): String?
    fun getAccessToken(): String?

    fun getCountryCode(): String
    fun getDeviceId(): String
    fun getEntitlementsUserType(): String
    fun getFirebaseInstanceId(): String
    fun getLanguageCode(): String
    fun getPlatform(): String
    fun getResellerId(): String
    fun getUserGUID(): String
    fun getUserLogin(): String
    fun getUserName(): String
    fun getUserProducts(): String

    fun setSubscriptionId(value: String?)
    fun setHomePageId(value: String?)
    fun setLastChannelId(value: String?)
    fun setLastSearchQuery(value: String?)
    fun setPreferredAudioLanguage(value: String?)
    fun setPreferredSubtitleLanguage(value: String?)
    fun setLastPlayedAssetId(value: String?)
    fun setNpvrQuota(value: String?)
    fun setOperatorName(value: String?)
    fun setLoginMethod(value: String?)
    fun setLoginEmail(value: String?)
    fun setPinCode(value: String?)
    fun setServerUrl(value: String?)
    fun setApiBaseUrl(value: String?)
    fun setCdnUrl(value: String?)
    fun setLicenseUrl(value: String?)
    fun setImageBaseUrl(value: String?)
    fun setHouseholdId(value: String?)
    fun setSessionId(value: String?)
    fun setPlaybackSessionId(value: String?)
    fun setConsentString(value: String?)
    fun setConsentVersion(value: String?)
    fun setLastVersionName(value: String?)
    fun setPushToken(value: String?)
    fun setStartPage(value: String?)
    fun setSelectedGenre(value: String?)
    fun setSelectedCategory(value: String?)
    fun setSortOrder(value: String?)
    fun setPreferredQuality(value: String?)
    fun setDownloadQuality(value: String?)
    fun setStreamingProtocol(value: String?)
    fun setDrmType(value: String?)
    fun setMarketingId(value: String?)
    fun setRegionCode(value: String?)
    fun setPostalCode(value: String?)
    fun setBrandName(value: String?)
    fun setProductName(value: String?)
    fun setTierName(value: String?)
    fun setSsoProvider(value: String?)
    fun setIdentityProviderUrl(value: String?)
    fun setReturnUrl(value: String?)
    fun setLastErrorCode(value: String?)
    fun setLastErrorMessage(value: String?)
    fun setOnboardingStep(value: String?)
    fun setLastProfileAvatar(value: String?)
    fun setDisplayName(value: String?)
    fun setNickname(value: String?)
    fun setCurrentMemberId(memberId: String?)
    fun setParentalRating(value: String?)
    fun setAgeRating(value: String?)
    fun setLastSyncToken(value: String?)
    fun setLastWatchedChannel(value: String?)

    fun isFirstRun(): Boolean
    fun isBackgroundPlay(): Boolean
    fun isTunnelMode(): Boolean
    fun isInFullMode(): Boolean
    fun hasCredentials(): Boolean
    fun isNightMode(): Boolean
    fun isKeepScreenOn(): Boolean
    fun isRememberDevice(): Boolean
    fun isPreferRegularStream(): Boolean
    fun isAutoplayEnabled(): Boolean
    fun isSubtitlesEnabled(): Boolean
    fun isDebugMode(): Boolean
    fun isLoggedIn(): Boolean
    fun isGuestMode(): Boolean
    fun isOnboardingCompleted(): Boolean
    fun isDataSaverEnabled(): Boolean
    fun isParentalLocked(): Boolean
    fun isPinRequired(): Boolean
    fun isChromecastEnabled(): Boolean
    fun isVoddEnabled(): Boolean
    fun isDownloadOverWifiOnly(): Boolean
    fun isNotificationsEnabled(): Boolean
    fun isAnalyticsEnabled(): Boolean
    fun isCrashReportingEnabled(): Boolean
    fun isTermsAccepted(): Boolean
    fun isPrivacyAccepted(): Boolean
    fun isHdEnabled(): Boolean
    fun isPrivacyMode(): Boolean
    fun isTrackingConsentGiven(): Boolean
    fun isPictureInPictureEnabled(): Boolean
    fun isLowLatencyEnabled(): Boolean
    fun isAudioDescriptionEnabled(): Boolean
    fun isHighContrastEnabled(): Boolean
    fun isEmulator(): Boolean
    fun isRooted(): Boolean
    fun isFirstLaunch(): Boolean
    fun contains(key: String): Boolean

    fun setAutoplay(value: Boolean)
    fun setBackgroundPlayback(value: Boolean)
    fun setTunnelling(value: Boolean)
    fun setFullScreen(value: Boolean)
    fun setDarkTheme(value: Boolean)
    fun setScreenAlwaysOn(value: Boolean)
    fun setDeviceRemembered(value: Boolean)
    fun setRegularStreamPreferred(value: Boolean)
    fun setAutoplayNext(value: Boolean)
    fun setSubtitlesVisible(value: Boolean)
    fun setDebugLogging(value: Boolean)
    fun setLoginState(value: Boolean)
    fun setGuestAccess(value: Boolean)
    fun setOnboardingDone(value: Boolean)
    fun setDataSaver(value: Boolean)
    fun setParentalLock(value: Boolean)
    fun setPinProtection(value: Boolean)
    fun setCastEnabled(value: Boolean)
    fun setShowAds(show: Boolean)
    fun setVoddAvailable(value: Boolean)
    fun setWifiOnlyDownloads(value: Boolean)
    fun setNotificationsAllowed(value: Boolean)
    fun setAnalyticsAllowed(value: Boolean)
    fun setCrashReportsAllowed(value: Boolean)
    fun setTermsAgreed(value: Boolean)
    fun setPrivacyAgreed(value: Boolean)
    fun setHdPreferred(value: Boolean)
    fun setPrivacyModeOn(value: Boolean)
    fun setTrackingAllowed(value: Boolean)
    fun setPictureInPicture(value: Boolean)
    fun setLowLatency(value: Boolean)
    fun setAudioDescription(value: Boolean)
    fun setHighContrast(value: Boolean)
    fun setDownloadsPausedByAccessRights(value: Boolean)
    fun setFirstRunDone(value: Boolean)

    fun getPlayCount(): Int
    fun getRetryCount(): Int
    fun getCacheSize(): Int
    fun getQualityIndex(): Int
    fun getErrorCount(): Int
    fun getRatingLimit(): Int
    fun getCurrentDebugRatingLimit(): Int
    fun getRefreshRate(): Int
    fun getMaxRetries(): Int

    fun setStartupCount(value: Int)
    fun setSelectedTabIndex(value: Int)
    fun setVolumeLevel(value: Int)
    fun setBitrateLimit(value: Int)
    fun setBufferSize(value: Int)
    fun setSeekStep(value: Int)
    fun setPageSize(value: Int)
    fun setChannelIndex(value: Int)
    fun setLaunchCount(value: Int)
    fun setAgeLimit(value: Int)
    fun setAudioTrackIndex(value: Int)

    fun getSelectedTab(): Int?
    fun getLastChannelNumber(): Int?
    fun getPreferredBitrate(): Int?
    fun setStartChannel(value: Int?)
    fun setMaxBitrate(value: Int?)
    fun setLastMenuIndex(value: Int?)

    fun getBootCount(): Long
    fun getServerTime(): Long
    fun getInstallTime(): Long
    fun getLastFetch(): Long
    fun getExpiryTime(): Long
    fun getLastBoot(): Long
    fun getSessionExpiry(): Long
    fun getLastPlaybackPosition(): Long
    fun getDownloadQuotaBytes(): Long
    fun getRetentionDays(): Long
    fun getTimeOffset(): Long

    fun setLastSyncTime(value: Long)
    fun setLastLoginTime(value: Long)
    fun setLastUpdateCheck(value: Long)
    fun setTokenExpiry(value: Long)
    fun setServerTimeOffset(value: Long)
    fun setLastResumePosition(value: Long)
    fun setCacheUpdatedAt(value: Long)
    fun setDownloadLimitBytes(value: Long)
    fun setLastActiveTime(value: Long)

    fun getPauseTimestamp(): Long?
    fun getLastSeenTimestamp(): Long?
    fun setReminderTimestamp(value: Long?)

    fun getSavedGenres(): List<String>
    fun getBookmarkedFilms(): List<String>
    fun getRecentSearches(): List<String>
    fun setFavoriteChannels(value: List<String>)
    fun setHiddenChannels(value: List<String>)
    fun setPreferredLanguages(value: List<String>)

    fun getCustomHeaders(): Map<String, String>
    fun setCustomHeaders(value: Map<String, String>)
    fun setExtraParameters(map: Map<String, String>)

    var deviceEnabledStatus: Boolean?
    var authentication: AuthenticationApi?
    var deviceEntry: DeviceEntry?
    var stopMarker: TvApiStopMarker?
    var cuePoints: AssetCuePoints?
    var assetLabels: List<AssetLabelResponse>
    var userLabels: List<UserLabel>
    var pgIconType: PGIconType?
    var channelOrder: List<Int>
    var pvrVariants: List<PvrVariant>
    var trackSelections: List<TrackPerMemberData>
    var audioTrackSelections: List<TrackPerMemberData>

    fun getSelectedPvrVariant(): PvrVariant?

    fun getDownloadPlaybackSessions(): List<DownloadPlaybackSession>

    fun saveDownloadPlaybackSession(session: DownloadPlaybackSession)

    fun clearCache()

    fun clearPlaybackState()

    fun resetAll()

    fun clearSession()

    fun resetPreferences()

    fun clearUserData()

    fun clearDownloads()

    /**
     * observePrefs registers and unregisters its change listener on this instance, so it must
     * return the same object on every call.
     */
    fun getSharedPreferences(): SharedPreferences

    val gson: Gson

    fun addPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun removePreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)

    fun saveSsoToken(newSsoToken: String?, timestamp: Long?)

    suspend fun getTranslated(translator: Translator, key: String): String?

    fun hasUpsell(): Boolean {
        // A null or blank option returns false without parsing. Otherwise NONE and UNSUPPORTED
        // count as no upsell, and every other parsed option counts as one.
        return getUpsellOption()?.takeIf { !it.isBlank() }?.let {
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
        val newSelections = trackSelections.map { selection ->
            if (selection.trackLanguage == "disabled") {
                selection.copy(
                    trackLanguage = null,
                    captions = accessibilityHelper.isCaptioningEnabled()
                )
            } else selection
        }
        // All rows are mapped first and written back in one assignment, so the stored list is
        // replaced once rather than per row.
        trackSelections = newSelections
    }

    /**
     * Either token is enough. Only null counts as absent.
     */
    fun hasAnyToken(): Boolean {
        return getAccessToken() != null || getRefreshToken() != null
    }

    /** Emits the current value of [prefs], then every changed value after a preference update. */
    fun <T> observePrefs(prefs: (AppPreferences) -> T): Flow<T> = callbackFlow {
        // Last value sent to the collector. Both the initial read and the listener update it, so a
        // change that leaves the derived value equal emits nothing.
        var old: T? = null
        // Every preference change wakes this listener, whatever the key. The selector is re-run
        // and compared, so only changes to the derived value are sent.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            launch(Dispatchers.IO) {
                val new = prefs(this@AppPreferences)
                if (new != old) {
                    old = new
                    send(new)
                }
            }
        }
        // The listener is registered before the first read. A write that lands between the two is
        // then still seen, rather than lost after the initial value is taken.
        getSharedPreferences().registerOnSharedPreferenceChangeListener(listener)
        // The current value is always sent first, even when it is null, so a collector gets a
        // value without waiting for a change.
        old = withContext(Dispatchers.IO) {
            val new = prefs(this@AppPreferences)
            send(new)
            new
        }
        // The flow stays open until the collector cancels. The listener is referenced here, so it
        // stays reachable as long as the flow runs, and it is unregistered on close.
        awaitClose {
            getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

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

    fun getSsoToken(): String?
    fun getStoredToken(): String?
    fun setDemoMode(value: Int)
    fun saveDeviceId(value: String?)
    fun saveSession(sessionId: String?, sessionToken: String?)
    fun getLoginId(): String?
    fun isLoginConfirmed(): Boolean
    fun hasSession(): Boolean = !getSessionToken().isNullOrBlank()

    /** The operator's web link for key, translated; null when there is none. */
    suspend fun getTranslatedPref(translator: Translator, key: String): String?

    fun cacheTimeout(getLong: Boolean = false): Int
}
