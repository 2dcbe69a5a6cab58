/*
 * Wraps the SmartLib singleton for stream analytics and server-side ads. init configures the
 * library and starts refreshing its UUID when the subscriber id changes. createMediaSourceListener
 * releases everything, then builds the primary session: it attaches the player, optionally enables
 * advertising, and sets device and asset parameters. createSession builds extra sessions the same
 * way and keeps them in a separate list. Reported ad breaks pass through AdDataMapper into
 * currentAdData and the active ad listener. Bookmark, URL and position helpers delegate to the
 * primary session.
 */
package app.session2

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSourceEventListener
import app.api.DeviceInfo2
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.extensions.isNotNullAndNotEmpty
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.SmartLibUrlData
import app.norvator.tv.norvator.model.player.NorvatorAdBreakData
import app.norvator.tv.norvator.model.player.NorvatorAdData
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tv.zenmetor.smartlib.SmartLib
import tv.zenmetor.smartlib.ad.AdBreakData
import tv.zenmetor.smartlib.ad.AdManager
import tv.zenmetor.smartlib.engine.manager.LoggerManager
import tv.zenmetor.smartlib.session.streaming.StreamingSession

/**
 * Configures the Zenmetor SmartLib and manages its streaming sessions and the ad data they report.
 */
class SmartLibManager(
    private val application: Application,
    private val sharedPrefs: AppPreferences,
    private val userDataProvider: UserDataProvider,
    private val requestsHelper: DeviceInfo2,
    private val scope: CoroutineScope,
    private val flavorConstants: FeatureConfig,
) {
    /**
     * Holds the ad events listener of the most recently configured advertising session. It
     * receives progress, skip ids and whole-stream ad data, and release clears it.
     */
    private var currenAdsListener: NorvatorAdEventListener? = null
        get() = field
        set(value) {
            field = value
        }

    /**
     * Holds the last ad data mapped in onNewAdData; release resets it to null.
     */
    var currentAdData: NorvatorAdData? = null
        get() = field
        private set

    /**
     * Primary session, read by stop markers, URL resolution and position mapping.
     */
    private var currentSession: StreamingSession? = null

    /**
     * Sessions from createSession, kept apart from the primary one so stopAdditionalSessions can
     * stop them alone.
     */
    private val additionalStreamingSessions = arrayListOf<StreamingSession>()

    companion object {
        private const val TAG = "BpkNorvator"

        // SmartLib custom parameter keys
        private const val BRAND = "brandId"
        private const val ENV = "environment"
        private const val RESELLER = "resellerId"
        private const val COMMUNITY = "communityName"
        private const val DEVICE_TYPE = "deviceType"
        private const val DEVICE_MODEL = "deviceModel"
        private const val DEVICE_OEM = "deviceOem"
        private const val OS_VERSION = "osVersion"
        private const val APP_VERSION = "appVersion"
        private const val USER_LOGIN = "userLogin"
        private const val DEVICE_SERIAL = "deviceSerial"
        private const val USER_GUID = "userGUID"
        private const val ASSET_TYPE = "assetType"
        private const val ASSET_TITLE = "assetTitle"
        private const val STATS_ASSET_TYPE = "statsAssetType"
        private const val STATS_CHANNEL_NAME = "channelName"
        private const val STATS_OWNER_NAME = "ownerName"
        private const val STATS_SESSION_ID = "statsSessionId"
        private const val STATS_MARKER = "marker"
        private const val ASSET_ID = "assetId"


        // Lives in the companion and takes the manager explicitly. Stored data and the listener
        // are updated on every report, so an empty list still replaces earlier data.
        // callback.onAdData runs only when disallowFastForwardIntervals is non-empty.
        private fun onNewAdData(manager: SmartLibManager, callback: AdsListener, smartlibAdsData: ArrayList<AdBreakData>?) {
            Log.d(TAG, "on new ad Data = $smartlibAdsData")
            smartlibAdsData!!.forEach {
                Log.d(TAG, "ad Duration = = ${it.duration}")
            }
            val adData = AdDataMapper.map(smartlibAdsData)
            val adPlaybackRestrictions = adData.playbackRestrictions
            manager.currentAdData = adData
            manager.currenAdsListener?.setWholeStreamAdData(adData)
            if (adPlaybackRestrictions.disallowFastForwardIntervals.isNotNullAndNotEmpty()) {
                callback.onAdData(adData)
            }
        }
    }


    private fun createAdDataListener(callback: AdsListener): AdManager.AdDataListener {
        return AdManager.AdDataListener { smartlibAdsData ->
            onNewAdData(this@SmartLibManager, callback, smartlibAdsData)
        }
    }

    private fun normalizeServiceUrls(smartlibService: String?): String? {
        val urls = smartlibService?.split(",") ?: return null

        val normalizedUrls = urls.map { url ->
            if (url.isNotBlank() && !url.contains("http://") && !url.contains("https://")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    "https://$url"
                } else {
                    "http://$url"
                }
            } else {
                url
            }
        }
        return normalizedUrls.joinToString(",")
    }

    /**
     * Returns null when SmartLib is disabled or yields no session. The session is tracked as
     * additional, not primary. Passing a callback also replaces currenAdsListener.
     */
    fun createSession(player: ExoPlayer, assetMediaUrl: AssetMediaUrl, callback: AdsListener? = null): StreamingSession? {
        if (!sharedPrefs.smartlibEnabled) return null // null means SmartLib is disabled
        val session = SmartLib.getInstance().createStreamingSession() ?: return null
        session.attachPlayer(player)
        callback?.let {
            configureAdvertising(session, it, assetMediaUrl.mediaUrl.ssai)
        }
        setDeviceParameters(session)
        setAssetParameters(session, assetMediaUrl.asset, assetMediaUrl.mediaUrl)
        additionalStreamingSessions.add(session)
        return session
    }

    internal fun getUserAccountId(): String? {
        return userDataProvider.userAccountId
    }

    /**
     * Asset id, type and title are always set, with statsAssetTitle preferred. The stats values
     * are set only when non-null. The marker key gets true only for a marker explicitly
     * unfinished; a missing or finished marker leaves it unset.
     */
    private fun setAssetParameters(session: StreamingSession, asset: ShortAsset, mediaUrl: MediaUrl) {
        session.setCustomParameter(ASSET_ID, asset.id)
        session.setCustomParameter(ASSET_TYPE, asset.type.type)
        session.setCustomParameter(ASSET_TITLE, asset.statsAssetTitle ?: asset.title)

        setParameterIfPresent(session, STATS_ASSET_TYPE, mediaUrl.statsAssetType)
        setParameterIfPresent(session, STATS_CHANNEL_NAME, mediaUrl.statsChannelName)
        setParameterIfPresent(session, STATS_OWNER_NAME, mediaUrl.statsOwnerName)
        setParameterIfPresent(session, STATS_SESSION_ID, mediaUrl.statsSessionId)
        setParameterIfPresent(session, STATS_MARKER, if (mediaUrl.marker?.finished == false) "true" else null)
    }

    /**
     * A null value is skipped, so the key is simply not set on this session.
     */
    private fun setParameterIfPresent(session: StreamingSession, key: String, value: String?) {
        value?.let { session.setCustomParameter(key, it) }
    }


    private fun setDeviceParameters(session: StreamingSession) {
        setParameterIfPresent(session, BRAND, userDataProvider.brandId)
        setParameterIfPresent(session, ENV, userDataProvider.environment)
        setParameterIfPresent(session, RESELLER, userDataProvider.resellerId)
        setParameterIfPresent(session, COMMUNITY, userDataProvider.community)
        setParameterIfPresent(session, DEVICE_TYPE, requestsHelper.deviceType)
        setParameterIfPresent(session, DEVICE_MODEL, userDataProvider.deviceModel)
        setParameterIfPresent(session, DEVICE_OEM, userDataProvider.deviceManufacturer)
        setParameterIfPresent(session, OS_VERSION, userDataProvider.OSVersion)
        setParameterIfPresent(session, APP_VERSION, userDataProvider.applicationVersion)
        setParameterIfPresent(session, USER_LOGIN, userDataProvider.userName)
        setParameterIfPresent(session, DEVICE_SERIAL, requestsHelper.deviceId)
        setParameterIfPresent(session, USER_GUID, userDataProvider.userGUID)
    }

    /**
     * Ads are wired only when the flavor enables advertising and the stream is SSAI. Both
     * listeners are attached before activateAdvertising is called.
     */
    private fun configureAdvertising(session: StreamingSession, callback: AdsListener, isSSAI: Boolean) {
        if (!flavorConstants.advertisingEnabled || !isSSAI) {
            return
        }

        currenAdsListener = NorvatorAdEventListener(callback)
        session.setAdEventsListener(currenAdsListener)
        session.setAdDataListener(createAdDataListener(callback))
        session.activateAdvertising()
        session.adUserInteraction("click")
    }

    private fun observeUserId() {
        // Runs until scope is cancelled. UuidEmitter ignores the subscriber id and re-reads the
        // account id on each change.
        scope.launch {
            sharedPrefs.observePrefs { it.subscriberId.orEmpty() }.collect(UuidEmitter(this@SmartLibManager))
        }
    }

    /**
     * Clears the listener's whole-stream data before dropping it, then stops the primary and every
     * additional session. createMediaSourceListener calls this first, so new playback ends earlier
     * sessions.
     */
    fun release() {
        currenAdsListener?.setWholeStreamAdData(null)
        currenAdsListener = null
        currentSession?.stopStreamingSession()
        currentAdData = null
        currentSession = null
        additionalStreamingSessions.forEach {
            it.stopStreamingSession()
        }
        additionalStreamingSessions.clear()
    }

    fun createStopMarker(contentDuration: Long, isFinished: Boolean): ShortStopMarker? {
        // takeIf keeps reduce away from an empty list, which would throw; with no session or no
        // ads the total is 0.
        val adDuration = currentSession?.adList?.takeIf { it.isNotNullAndNotEmpty() }
            ?.map { it.duration }
            ?.reduce { acc, duration -> acc + duration } ?: 0L
        // Content 3,600,000 with ads of 30,000 and 60,000 gives 3,510,000; without a primary
        // session the result is null.
        val actualDuration = contentDuration - adDuration
        return currentSession?.let {
            ShortStopMarker(
                it.positionForBookmark,
                actualDuration,
                isFinished,
            )
        }

    }

	/**
	 * When SmartLib is disabled the URL is wrapped unchanged. Otherwise the given session, or else
	 * the primary one, resolves it; null results when neither exists.
	 */
	fun resolveSmartLibUrl(currentURL: String, mediaSourceSSanalyticsSession: StreamingSession?): SmartLibUrlData? {
        if (!sharedPrefs.smartlibEnabled) {
            return SmartLibUrlData(currentURL)
		}
		return (mediaSourceSSanalyticsSession ?: currentSession)?.run {
			resolveStreamUrl(currentURL)
        }
    }

    /**
     * Does nothing while SmartLib is disabled; session creation checks the same flag.
     */
    fun init() {
        if (!sharedPrefs.smartlibEnabled) return

        val smartLib = SmartLib.getInstance()
        smartLib.init(application, normalizeServiceUrls(sharedPrefs.smartlibService), "", sharedPrefs.smartlibDomainNames)
        smartLib.setUUID(getUserAccountId())
        smartLib.setOption(202, 2)
        LoggerManager.getInstance().setLogLevel(sharedPrefs.smartlibLogLevel)
        observeUserId()
    }

    fun isInitialized(): Boolean {
        return SmartLib.getInstance().isInitialized
    }


    interface AdsListener {
        fun onAdData(adData: NorvatorAdData)

        fun onAdBreakData(adBreakData: NorvatorAdBreakData)

        fun onAdsCleared()
    }

    /**
     * Returns null when SmartLib is disabled, when no session is created, or when its listener is
     * not a MediaSourceEventListener.
     */
    fun createMediaSourceListener(player: ExoPlayer, assetMediaUrl: AssetMediaUrl, callback: AdsListener?): MediaSourceEventListener? {
        release()
        if (!sharedPrefs.smartlibEnabled) return null
        currentSession = SmartLib.getInstance().createStreamingSession()
        currentSession?.let { session ->
            session.attachPlayer(player)
            callback?.let {
                configureAdvertising(session, it, assetMediaUrl.mediaUrl.ssai)
            }
            setDeviceParameters(session)
            setAssetParameters(session, assetMediaUrl.asset, assetMediaUrl.mediaUrl)
        }
        return currentSession?.listener as? MediaSourceEventListener
    }

    /**
     * Forwards the stream progress to the current ad events listener.
     */
    fun onStreamProgress(streamProgress: Long, streamTimeStamp: Long?) {
        currenAdsListener?.updateProgress(streamProgress, streamTimeStamp)
    }

    fun notifyAdId(id: String?) {
        currenAdsListener?.setSkipAdId(id)
    }

    /**
     * Without a primary session the bookmark position is returned unchanged.
     */
    fun adjustPlaybackPosition(positionInBookmark: Long, beforeAdBreak: Boolean): Long {
        return currentSession?.run {
            getPositionForPlayback(positionInBookmark, beforeAdBreak)
        } ?: positionInBookmark
    }

    /**
     * Unlike release, this leaves the primary session, its ad listener and currentAdData intact.
     */
    fun stopAdditionalSessions() {
        additionalStreamingSessions.forEach {
            it.stopStreamingSession()
        }
        additionalStreamingSessions.clear()
    }

}
