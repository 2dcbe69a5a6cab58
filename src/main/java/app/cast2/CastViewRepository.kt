/*
 * Tracks Cast routes and sessions and publishes their state as LiveData and flows. Construction
 * ends in initialize(), which registers a session listener and a MediaRouter callback. Router
 * events call fetchChromecasts(), which filters router.routes in a coroutine into castDevices. The
 * castDevices observer then moves castState between UNAVAILABLE and AVAILABLE. Session events move
 * castState through CONNECTED, CASTING and FAILED, and register or unregister
 * remoteMediaClientCallback, which feeds the metadata, playing-status and active-track flows.
 */
package app.cast2

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.mediarouter.media.MediaRouter.RouteInfo
import app.config.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.vellaro.SingleLiveEvent
import app.norvator.tv.norvator.model.tvapi.StreamType
import accessibility.AccessibilityHelper
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Feature flags gate the work: session and router registration need both isChromecastEnabled and
 * isPlayServicesAvailable, startDiscovery needs isCastingEnabled, and fetchChromecasts needs
 * isChromecastEnabled. Every castContext access uses safe calls, so a null castContext means no
 * session events and no metadata.
 */
class CastViewRepository(
    private val scope: CoroutineScope,
    private val sharedPrefs: AppPreferences,
    private val castContext: CastContext?,
    private val router: MediaRouter,
    private val mediaRouteSelector: MediaRouteSelector,
    private val accessibilityHelper: AccessibilityHelper,
    private val isCastingEnabled: Boolean,
    private val isChromecastEnabled: Boolean,
    private val isPlayServicesAvailable: Boolean
) {

    companion object {
        private const val TAG = "CastViewRepository"

        /**
         * Both constants are passed to pingDevice for each video-capable route during
         * resolveCastDevices.
         */
        private const val PING_ATTEMPTS = 8
        private const val PING_TIMEOUT = 3000
    }
    private val CAST_FILTER_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST"
    /**
     * Built once when the object is constructed, from the Chromecast id stored in preferences at
     * that moment.
     */
    private val CAST_FILTER_CATEGORY_ID = "com.google.android.gms.cast.CATEGORY_CAST//" + sharedPrefs.getChromecastId() + "///ALLOW_IPV6"
    private val CAST_FILTER_CATEGORY_NAMESPACE =
        "com.google.android.gms.cast.CATEGORY_CAST//urn:x-cast:com.google.cast.media//ALLOW_IPV6"
    /**
     * isRouteCastable compares each control filter's first category against these strings by exact
     * equality.
     */
    private val filtersCategories = arrayListOf(CAST_FILTER_CATEGORY,
        CAST_FILTER_CATEGORY_ID ,
        CAST_FILTER_CATEGORY_NAMESPACE)
    /**
     * Set only by selectRoute and cleared in onRouteUnselected; selectedModelName reads it.
     */
    private var selectedRouteInfo: RouteInfo? = null
    val selectedCastDevice = MutableLiveData<CastDeviceItem<*>>()
    val castDevices = MutableLiveData<List<CastDeviceItem<RouteInfo>>>()

    val routeUnselectedCallback = SingleLiveEvent<RouteInfo>()
    val routeSelectedCallback = SingleLiveEvent<RouteInfo>()
    val selectedId = MutableLiveData("0")
    /**
     * Starts UNAVAILABLE. The device list toggles UNAVAILABLE and AVAILABLE, the router moves it
     * to CONNECTING, selectRoute sets CONNECTED, updateCastingStatus sets CASTING, and
     * onSessionFailed sets FAILED.
     */
    val castState = MutableLiveData<CastState>(CastState.STATE_UNAVAILABLE)
    val onSessionFailed = MutableLiveData<Int>()

    /**
     * A replay of 1 means a collector that starts late still receives the last asset id and stream
     * type.
     */
    private val _onMetadataUpdated = MutableSharedFlow<Pair<String, StreamType?>>(1)
    private val onMetadataUpdated: Flow<Pair<String, StreamType?>> = _onMetadataUpdated

    /**
     * As a StateFlow, it only notifies collectors when isPlaying actually changes value.
     */
    private val _onStatusUpdated = MutableStateFlow<Boolean>(false)
    val onStatusUpdated: Flow<Boolean> = _onStatusUpdated

    private val _onActiveTracksUpdate = MutableStateFlow<LongArray?>(null)
    private val onActiveTracksUpdate: Flow<LongArray?> = _onActiveTracksUpdate



    private var streamTypeFromOnMetadataUpdate: StreamType? = null
    /**
     * Holds the last emitted asset id, so repeated metadata callbacks for the same asset do not
     * emit again.
     */
    private var assetIdFromOnMetadataUpdate: String = ""

    var isRestoreHandled = false
    /**
     * Keeps remoteMediaClientCallback from being registered twice; unregisterRemoteCallback resets
     * it.
     */
    private var isCallbackRegistered = false

    // Job that resolves and pings the discovered routes
    private var pingJob: Job? = null
    private var job: Job? = null
    private val mediaRouterCallback = object : MediaRouter.Callback() {

        override fun onRouteSelected(router: MediaRouter, info: RouteInfo, reason: Int) {
            // Only marks the state as connecting; CONNECTED comes later from selectRoute, after
            // the session listener reports a started or resumed session.
            castState.value = CastState.STATE_CONNECTING
        }

        override fun onRouteUnselected(router: MediaRouter, info: RouteInfo, reason: Int) {
            // The route is published before it is cleared, and the device list is refetched so
            // castState can settle from the new list.
            routeUnselectedCallback.value = info
            selectedRouteInfo = null
            castState.value = CastState.STATE_AVAILABLE
            fetchChromecasts()
        }

        // Added, changed and removed routes all trigger a full refetch rather than an incremental
        // update.
        override fun onRouteAdded(router: MediaRouter, info: RouteInfo) {
            fetchChromecasts()
        }

        override fun onRouteChanged(router: MediaRouter, info: RouteInfo) {
            fetchChromecasts()
        }

        override fun onRouteRemoved(router: MediaRouter, info: RouteInfo) {
            fetchChromecasts()
        }

    }

    private val remoteMediaClientCallback = object : RemoteMediaClient.Callback() {

        override fun onMetadataUpdated() {
            // Does nothing unless there is a current session with a media client, a media status
            // and custom data.
            castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.also { cd ->
                // Only custom data carrying an asset id is emitted; the casting status is updated either way.
                if (cd.has("assetId")) {
                    val castStreamType = castContext.readStreamType()
                    val newAssetId = cd.getString("assetId")
                    if (newAssetId != assetIdFromOnMetadataUpdate) {
                        emitMetadataUpdate(newAssetId, castStreamType)
                    }
                }
            }

            // Runs even when no asset id was found, so media info that appears on its own can
            // still move a connecting or connected session to CASTING.
            updateCastingStatus()
        }

        override fun onStatusUpdated() {
            // Mirrors the client's playing flag and the active track ids; with no media status,
            // the track ids become null.
            castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.also { client ->
                _onStatusUpdated.value = client.isPlaying
                _onActiveTracksUpdate.value = client.mediaStatus?.activeTrackIds
            }
        }
    }

    fun registerRemoteCallback(session: Session?) {
        if (!isCallbackRegistered) {
            (session as? CastSession)?.remoteMediaClient?.registerCallback(remoteMediaClientCallback)
            isCallbackRegistered = true
        }
    }

    fun restartScan(performActiveScan: Boolean) {
        // Removing the callback first means the new flag set, with or without active scan,
        // replaces the old one.
        removeRouterCallback()
        addRouterCallback(performActiveScan)
    }

    // True when every control filter with categories starts with one of the cast filter categories
    fun isRouteCastable(route: RouteInfo): Boolean = route.controlFilters.all {
        // A filter with no categories passes, as does one whose first category is exactly
        // CAST_FILTER_CATEGORY. Any other first category makes the whole route fail. A route with
        // no control filters passes, because all() on an empty list is true.
        it.countCategories() <= 0 || filtersCategories.contains(it.getCategory(0))
    }


    val selectedModelName: String
        get() = CastDevice.getFromBundle(selectedRouteInfo?.extras)?.modelName ?: ""

    fun initialize() {

        // Exceptions thrown during registration are printed and swallowed, and the observer below
        // is still added.
        if (isChromecastEnabled && isPlayServicesAvailable) {
            try {
                addSessionListener()
                addRouterCallback(false)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // LiveData requires observeForever to be called on the main thread, so this object must be
        // constructed there.
        castDevices.observeForever { onCastDevicesChanged(it) }
    }

    private fun onCastDevicesChanged(list: List<CastDeviceItem<RouteInfo>>) {
        // For example, an empty list gives UNAVAILABLE, and a non-empty list changes only
        // UNAVAILABLE to AVAILABLE, so CONNECTED or CASTING survives a refresh.
        if (list.isEmpty()) {
            castState.value = CastState.STATE_UNAVAILABLE
        } else if (castState.value == CastState.STATE_UNAVAILABLE) {
            castState.value = CastState.STATE_AVAILABLE
        }
    }

    private fun addSessionListener() {
        castContext?.sessionManager?.addSessionManagerListener(object : SessionManagerListener<CastSession> {
            override fun onSessionEnded(session: CastSession?, error: Int) {
                onSessionFailed(session, error)
                Log.d(TAG, "Session ended, error code : $error")
            }

            override fun onSessionEnding(session: CastSession?) {
                Log.d(TAG, "Session ending")
            }

            override fun onSessionResumeFailed(session: CastSession?, error: Int) {
                onSessionFailed(session, error)
                Log.d(TAG, "Session on resume failed, error code : $error")
            }

            override fun onSessionResumed(session: CastSession?, wasSuspended: Boolean) {
                onSessionConnected(session)
                Log.d(TAG, "Session on resumed")
            }

            override fun onSessionResuming(session: CastSession?, sessionId: String?) {
                Log.d(TAG, "Session resuming")
            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {
                onSessionFailed(session, error)
                Log.d(TAG, "Session start failed, error code : $error")
            }

            override fun onSessionStarted(session: CastSession?, sessionId: String?) {
                onSessionConnected(session)
                Log.d(TAG, "Session started")
            }

            override fun onSessionStarting(session: CastSession?) {
                Log.d(TAG, "Session starting")
            }

            override fun onSessionSuspended(session: CastSession?, reason: Int) {
                // Suspension only detaches the media client callback; castState is left unchanged.
                unregisterRemoteCallback(session)
                Log.d(TAG, "Session on suspended")
            }
        }, CastSession::class.java)
    }

    private fun unregisterRemoteCallback(session: Session?) {
        isCallbackRegistered = false
        (session as? CastSession)?.remoteMediaClient?.unregisterCallback(remoteMediaClientCallback)
    }

    private fun emitMetadataUpdate(assetId: String, streamType: StreamType?) {
        // The id is stored before the coroutine emits, so a second callback arriving before the
        // emit still sees the new id and is skipped.
        assetIdFromOnMetadataUpdate = assetId
        streamTypeFromOnMetadataUpdate = streamType
        scope.launch { _onMetadataUpdated.emit(assetId to streamType) }
    }

    fun restoreSession() {

          // Acts only when the session manager already holds a current session.
          castContext?.sessionManager?.currentCastSession?.also {
            onSessionSelected(it)
         }

    }

    private fun onSessionConnected(session: Session?) {
        // The route is selected before the callback is registered, so castState is CONNECTED
        // before media callbacks can arrive.
        onSessionSelected(session)
        registerRemoteCallback(session)
    }

    private fun onSessionSelected(session: Session?) {
        selectRoute(session)
        updateCastingStatus()
    }

    private fun updateCastingStatus() {
        // Requires loaded media info. For example, CONNECTED plus media info gives CASTING, while
        // AVAILABLE with media info stays AVAILABLE.
        castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaInfo?.also {
            // Only a connecting or connected session moves to the casting state.
            if (castState.value == CastState.STATE_CONNECTED ||
                castState.value == CastState.STATE_CONNECTING
            ) {
                castState.value = CastState.STATE_CASTING
            }
        }
    }



    fun startDiscovery() {
        if (!isCastingEnabled) return
        // Returns early when devices are already known, so repeated calls do not ping again;
        // router events still refresh the list.
        if(!castDevices.value.isNullOrEmpty()) return
        fetchChromecasts()
    }

    private fun addRouterCallback(performActiveScan: Boolean) {
        router.addCallback(
            mediaRouteSelector, mediaRouterCallback,
            MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY or (if (performActiveScan) MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN else 0)
        )
    }

    private fun removeRouterCallback() {
        router.removeCallback(mediaRouterCallback)
    }

    private fun onSessionFailed(session: CastSession?, error: Int) {
        // While the state is already FAILED, later failures are ignored, so only the first error
        // code is posted.
        if (castState.value != CastState.STATE_FAILED) {
            castState.value = CastState.STATE_FAILED
            onSessionFailed.postValue(error)
            unregisterRemoteCallback(session)
        }
    }

    private fun selectRoute(session: Session?) {
        // A route is taken only if it is not the default route, a session exists and the state is
        // not yet CONNECTED. This stops a resumed session from firing routeSelectedCallback twice.
        val newRouter = router.selectedRoute.takeIf {
            (it != router.defaultRoute && session != null && castState.value != CastState.STATE_CONNECTED)
        }

        newRouter?.also {
            routeSelectedCallback.postValue(newRouter)
            castState.value = CastState.STATE_CONNECTED
            selectedRouteInfo = newRouter
        }
    }

    private fun fetchChromecasts() {
        if (!isChromecastEnabled) return
        Log.d(TAG, "getChromecasts()")
        // Cancelling the previous job means only the latest scan posts its list; postValue can be
        // called from any thread.
        pingJob?.cancel()
        pingJob = scope.launch {
            castDevices.postValue(resolveCastDevices(router.routes))
        }
    }

    // Keeps one route per host address and only video-capable devices that answer the ping
    private suspend fun resolveCastDevices(source: List<RouteInfo>): List<CastDeviceItem<RouteInfo>> =
        source.distinctBy { it.hostAddress() }.mapNotNull {
            val castDevice = it.toCastDevice() ?: return@mapNotNull null
            Log.d(TAG, "device: $castDevice")
            // Each video-capable route is pinged one after another, so the scan lasts as long as
            // all its pings together.
            if (castDevice.hasCapability(CastDevice.CAPABILITY_VIDEO_OUT)) {
                if (it.pingDevice(PING_ATTEMPTS, PING_TIMEOUT)) {
                    CastDeviceItem(
                        it,
                        castDevice.friendlyName,
                        CastDeviceItem.DeviceType.CHROMECAST
                    )
                } else null
            } else null
        }



val metadataUpdates: Flow<Pair<String, StreamType?>>
    get() = onMetadataUpdated

val activeTracks: Flow<LongArray?>
    get() = onActiveTracksUpdate
/**
 * Exposes the status flow in writable form, so callers can set the playing flag directly.
 */
val statusUpdatedMutable: MutableStateFlow<Boolean>
    get() = _onStatusUpdated
fun persistAccessibilityHelper() {
    // Passes accessibilityHelper to the preferences object for storage.
    sharedPrefs.applyAccessibility(accessibilityHelper)
}
/**
 * This block is declared last, so it runs after every property initializer, including
 * mediaRouterCallback and castDevices, which initialize() needs.
 */
init {
    initialize()
}
}
