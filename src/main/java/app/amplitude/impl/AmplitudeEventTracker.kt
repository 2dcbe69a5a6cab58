/*
 * Sends analytics events and identify calls to a remote service through TvApiService and keeps the
 * session state that controls whether and when they are sent. trackEvent builds a single-event
 * request and hands it to sendRequest, which either posts it, or parks it in failedEventsQueueMap
 * when the session is not active or the service answered 429. A successful identify through
 * sendEvent marks the session ACTIVE and starts resendFailedEvents, which retries queued requests
 * under the mutex. Background and foreground changes arm and cancel a timer that resets the whole
 * session through onSessionReady. A 429 switches sessionApiStatus to RateLimited until a 30-second
 * job restores it and restarts resending.
 */
package app.amplitude.impl

import android.os.Bundle
import android.util.Log
import amplitude.AmplitudeEvent
import amplitude.AmplitudeEventIdentifyRequest
import amplitude.AmplitudeEventRequest
import amplitude.AmplitudeEventResponse
import amplitude.IdentifyEvent
import amplitude.SetProperties
import amplitude.UserProperties
import app.amplitude.SessionInitializer
import app.amplitude.SessionRepository
import app.amplitude.TvApiService
import app.amplitude.logging.ErrorResponseLogger
import retrofit2.Response
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AmplitudeEventTracker(
    private val userDataProvider: UserDataProvider,
    private val api: TvApiService,
    private val coroutineScope: CoroutineScope,
    private val amplitudeDataProvider: SessionRepository,
    private val errorResponseLogger: ErrorResponseLogger,
) : SessionInitializer {

    private val apiKey = "YOUR_AMPLITUDE_API_KEY"
    /**
     * Maps each queued request to the number of send attempts already made by resendFailedEvents;
     * insertion order decides retry order, and key equality relies on the request's equals, so a
     * remapped copy counts as a different entry.
     */
    private val failedEventsQueueMap =
        LinkedHashMap<AmplitudeEventRequest, Int>()

    private var appIsInTheBackground = false
    private var foregroundTimerJob: Job? = null
    private var singleResendJob: Job? = null
    private var thirtySecondsJob: Job? = null

    private var lastSendEventTimestamp: Long? = null

    private var currentDeeplinkAction: String? = null

    private val mutex = Mutex()

    private sealed class SessionState {
        data object INACTIVE : SessionState()
        data object ACTIVE : SessionState()
        data object INITIALIZING : SessionState()
    }
    /**
     * INACTIVE after reset, INITIALIZING while an identify is in flight, ACTIVE once the service
     * accepted a request; sendRequest only posts while ACTIVE.
     */
    private var sessionState: SessionState = SessionState.INACTIVE

    private sealed class SessionApiStatus {
        data object CanSendEvents : SessionApiStatus()
        data object RateLimited : SessionApiStatus()
    }

    /**
     * Switched to RateLimited on any 429 and back to CanSendEvents only by the thirty-seconds job
     * or onSessionReady.
     */
    private var sessionApiStatus: SessionApiStatus = SessionApiStatus.CanSendEvents

    init {
        coroutineScope.launch {
            // The callback's Boolean is treated as the background flag, and only acted on when the
            // repository reports a first launch.
            amplitudeDataProvider.fetchProfileStatus {
                if (amplitudeDataProvider.isFirstLaunch()) {
                    onAppBackgroundChanged(it)
                }
            }
        }
    }

    /**
     * Ensures the "start" application_start event is sent once per tracker instance, after the
     * first successful identify.
     */
    private var isFreshStart = true  //application_start in the first launch scenario

    /**
     * Only String, Boolean, Int and Long bundle values are copied, as strings; any other value
     * type, such as a Double, is silently dropped.
     */
    private fun buildEventProperties(params: Bundle?): Map<String, String> {
        val eventProperties = mutableMapOf<String, String>()
        if (amplitudeDataProvider.isSessionActive()) {
            // Falls back to an empty string when no user GUID is known, so the key is still
            // present whenever the session is active.
            eventProperties["demo_id"] = userDataProvider.userGUID ?: ""
        }
        params?.keySet()?.forEach {
            when (params[it]) {
                is String -> eventProperties[it] = params[it] as String
                is Boolean -> eventProperties[it] = (params[it] as Boolean).toString()
                is Int -> eventProperties[it] = (params[it] as Int).toString()
                is Long -> eventProperties[it] = (params[it] as Long).toString()
            }
        }
        return eventProperties
    }

    private fun buildDeviceProperties(deviceInfo: DeviceInfo): Map<String, String> {
        val deviceProperties = mutableMapOf<String, String>()
        deviceProperties["device_manufacturer"] = deviceInfo.deviceOem
        deviceProperties["device_model"] = deviceInfo.deviceModel
        deviceProperties["os_version"] = deviceInfo.osVersion
        deviceProperties["start_version"] = deviceInfo.appVersion
        deviceProperties["environment"] = mapEnvironment(deviceInfo.environment)
        return deviceProperties
    }

    /**
     * Records the background time and arms the reset timer; if the app stays hidden for the whole
     * timer period, onSessionReady wipes the session.
     */
    private fun onEnterBackground() {
        appIsInTheBackground = true
        amplitudeDataProvider.setBackgroundTime(now)
        startForegroundTimer()
    }

    /**
     * Cancelling first means returning within the timer period keeps the current session and its
     * queued events.
     */
    private fun onEnterForeground() {
        cancelForegroundTimer()
        if (appIsInTheBackground) {
            // A resume event is only sent when the app was really hidden and the session had
            // already been accepted by the service.
            if (sessionState == SessionState.ACTIVE) {
                sendApplicationStart(APP_APP_BACKGROUND_FOREGROUND_RESUME)
            }
        }

        appIsInTheBackground = false
    }

    private fun onAppBackgroundChanged(isInBackground: Boolean) {
        if (isInBackground) {
            onEnterBackground()
        } else {
            onEnterForeground()
        }
    }

    private fun logErrorResponse(response: Response<AmplitudeEventResponse>) {
        val errorMessage = response.errorBody()?.string() ?: ""
        errorResponseLogger.logErrorResponse(errorMessage)
    }

    /**
     * Comparison is case-insensitive, so "PP" becomes "pre-prod"; null or empty yields "prod", and
     * an unknown code such as "qa" is passed through unchanged.
     */
    private fun mapEnvironment(env: String?): String {
        if (env == null) return "prod"
        return when (env.lowercase()) {
            "" -> "prod"
            "a" -> "alpha"
            "pp" -> "pre-prod"
            "st" -> "staging"
            "st2" -> "staging2"
            else -> env
        }
    }

    private fun cancelForegroundTimer() {
        foregroundTimerJob?.cancel()
        foregroundTimerJob = null
    }

    private fun cancelSingleResendJob() {
        singleResendJob?.cancel()
        singleResendJob = null
    }

    private fun cancelThirtySecondsJob() {
        thirtySecondsJob?.cancel()
        thirtySecondsJob = null
    }

    /**
     * True only when a request has succeeded before and more than AMPLITUDE_TIMEOUT_MILLIS
     * (21,600,000 ms) has passed since; with no success yet it returns false.
     */
    private fun isSessionExpired(): Boolean {
        val lastSendEventTimestamp = lastSendEventTimestamp
        if (lastSendEventTimestamp != null) {
            val staleSessionIfGreaterThanTimeout =
                System.currentTimeMillis() - lastSendEventTimestamp > AMPLITUDE_TIMEOUT_MILLIS
            if (staleSessionIfGreaterThanTimeout) return true
        }
        return false
    }

    /**
     * Runs until the queue is empty, so one job drains retries across several passes, each pass
     * holding the mutex while it sends and waits.
     */
    private suspend fun resendFailedEvents() {
        var resendAll = true
        // Read once per job, so every remapped request in this run gets the same session id.
        val sessionId = amplitudeDataProvider.getBackgroundTime().toString()
        while (resendAll) {
            mutex.withLock {
                val remappedFailedEventsQueueMap =
                    LinkedHashMap<AmplitudeEventRequest, Int>()
                val updatedKeys = mutableListOf<AmplitudeEventRequest>()
                for ((key, value) in failedEventsQueueMap) {
                    val newEvent = key.withSessionId(sessionId)
                    // Requests whose events already had a real session id compare equal to their
                    // copy and keep their place and count.
                    if (newEvent != key) {
                        updatedKeys.add(key)
                        remappedFailedEventsQueueMap[newEvent] = value
                    }
                }
                updatedKeys.forEach {
                    failedEventsQueueMap.remove(it)
                }
                failedEventsQueueMap.putAll(remappedFailedEventsQueueMap)
                val eventsToRema = mutableListOf<AmplitudeEventRequest>()
                val iterator = failedEventsQueueMap.keys.iterator()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = failedEventsQueueMap[key] ?: 0
                    // Each pass spends one attempt per entry: a request starting at 0 is sent with
                    // counts 1, 2 and 3, and on the fourth pass it is dropped, with one second
                    // between sends.
                    if (value < AMPLITUDE_NUM_OF_RESEND_TRIES) {
                        failedEventsQueueMap[key] = value + 1
                        sendRequest(key)
                        delay(
                            timeMillis = TimeUnit.SECONDS.toMillis(
                                AMPLITUDE_DELAY_BEFORE_RESEND
                            )
                        )
                    } else {
                        eventsToRema.add(key)
                    }
                }
                eventsToRema.forEach {
                    failedEventsQueueMap.remove(it)
                }
                // Failed sends re-queue through saveFailedEvent, which keeps the current count, so
                // the loop ends once every entry has used up its tries or has been removed by a
                // 200 response.
                resendAll = failedEventsQueueMap.isNotEmpty()
            }
            // Clearing the field lets startSingleResendJob launch a fresh job later.
            if (!resendAll) cancelSingleResendJob()
        }
    }

    companion object {
        const val APP_APP_BACKGROUND_FOREGROUND_RESUME = "resume"
        const val APP_APP_BACKGROUND_FOREGROUND_START = "start"
        const val AMPLITUDE_NUM_OF_RESEND_TRIES: Int = 3
        const val AMPLITUDE_DELAY_BEFORE_RESEND: Long = 1L // 1 second
        const val AMPLITUDE_TIMEOUT_MILLIS: Long = 21600000L // 6 hours
        /**
         * Passed to timerFlow with TimeUnit.SECONDS, so the wait is 300 seconds.
         */
        const val AMPLITUDE_FOREGROUND_TIMEOUT_MILLIS: Long = 300L // 5 minutes
        const val AMPLITUDE_THIRTY_SECONDS_TIMEOUT = 30L // 30 seconds
    }

    override fun handleDeeplink(deeplink: String?) {
        currentDeeplinkAction = deeplink
    }

    /**
     * A new session id is stamped when the caller forces it, when no session is ACTIVE or
     * INITIALIZING, or when the last success is older than the timeout; otherwise an identify is
     * only resent if requested from a session.
     */
    override fun initializeSession(firstFetchedProfile: Boolean, fromSession: Boolean) {
        val isSessionNotInProgress =
            sessionState != SessionState.ACTIVE && sessionState != SessionState.INITIALIZING

        if (firstFetchedProfile || isSessionNotInProgress || isSessionExpired()) {
            sessionState = SessionState.INITIALIZING
            amplitudeDataProvider.setSessionId(now)
            sendIdentify()
        } else {
            if (fromSession) {
                sendIdentify()
            }
        }
    }

    /**
     * Returns the tracker to its initial state: session inactive, all timers stopped, queue
     * emptied under the mutex, stored times zeroed and rate limiting lifted.
     */
    override fun onSessionReady() {
        sessionState = SessionState.INACTIVE
        cancelSingleResendJob()
        cancelThirtySecondsJob()
        cancelForegroundTimer()
        coroutineScope.launch {
            mutex.withLock {
                failedEventsQueueMap.clear()
            }
        }
        amplitudeDataProvider.setBackgroundTime(0)
        amplitudeDataProvider.setSessionId(0)
        sessionApiStatus = SessionApiStatus.CanSendEvents
    }

    private fun sendIdentify() {
        // Without a user GUID nothing is sent and session state stays as it was.
        val guid = userDataProvider.userGUID ?: return
        val isSessionActive = amplitudeDataProvider.isSessionActive()

        // A null or non-positive stored background time means the session id is restamped with the
        // current time before building the request.
        amplitudeDataProvider.getBackgroundTime().let {
            if (it == null || it <= 0) {
                amplitudeDataProvider.setSessionId(now)
            }
        }

        sendEvent(
            event = AmplitudeEventIdentifyRequest(
                apiKey = apiKey,
                events = listOf(
                    IdentifyEvent(
                        userId = if (isSessionActive) null else guid,
                        deviceId = amplitudeDataProvider.getDeviceInfo().deviceSerial,
                        eventType = "\$identify",
                        userProperties = UserProperties(
                            set = SetProperties(
                                brandName = userDataProvider.brand,
                                communityName = userDataProvider.community,
                                userType = userDataProvider.entitlementsUserType,
                                products = userDataProvider.userProducts,
                                featureLevel = amplitudeDataProvider.getAppLaunchCount().toString()
                            )
                        ),
                        appVersion = amplitudeDataProvider.getDeviceInfo().appVersion,
                        platform = amplitudeDataProvider.getDeviceInfo().deviceType,
                        osVersion = amplitudeDataProvider.getDeviceInfo().osVersion,
                        deviceManufacturer = amplitudeDataProvider.getDeviceInfo().deviceOem,
                        deviceModel = amplitudeDataProvider.getDeviceInfo().deviceModel,
                        country = userDataProvider.countryCode,
                        language = userDataProvider.language,
                        startVersion = amplitudeDataProvider.getDeviceInfo().appVersion,
                        sessionId = amplitudeDataProvider.getBackgroundTime().toString(),
                        environment = amplitudeDataProvider.getDeviceInfo().environment
                    )
                )
            )
        )
    }

    /**
     * Emits a single 0 after the given delay; a negative delay is treated as zero, and nothing is
     * emitted if the collecting coroutine is already inactive.
     */
    fun timerFlow(delay: Long, unit: TimeUnit) = flow {
        val time = unit.toMillis(delay)
        if (!currentCoroutineContext().isActive) return@flow
        kotlinx.coroutines.delay(time.coerceAtLeast(0L))
        emit(0L)
    }

    private fun startForegroundTimer() {
        foregroundTimerJob = coroutineScope.launch {
            timerFlow(
                delay = AMPLITUDE_FOREGROUND_TIMEOUT_MILLIS,
                unit = TimeUnit.SECONDS
            ).collect {
                // Runs only if the app stayed in the background for the full timer period without
                // onEnterForeground cancelling the job.
                onSessionReady()  // clean session data
            }
        }
    }

    private fun startSingleResendJob() {
        // Only one resend job exists at a time; later calls are ignored until the job clears its
        // own reference.
        if (singleResendJob == null) {
            singleResendJob = coroutineScope.launch {
                resendFailedEvents()
            }
        }
    }

    private fun startThirtySecondsJob() {
        if (thirtySecondsJob == null) {
            thirtySecondsJob = coroutineScope.launch {
                delay(TimeUnit.SECONDS.toMillis(AMPLITUDE_THIRTY_SECONDS_TIMEOUT)) // wait 30 seconds
                // Lifts the rate limit, clears both job references and starts a new resend job so
                // the events parked during the limit are retried.
                sessionApiStatus = SessionApiStatus.CanSendEvents
                cancelSingleResendJob()
                cancelThirtySecondsJob()
                startSingleResendJob()
            }
        }
    }

    /**
     * Events with no session id or the placeholder "0" take the given id, so a request queued
     * before a session existed is sent under the current session.
     */
    private fun AmplitudeEventRequest.withSessionId(
        newSessionId: String
    ): AmplitudeEventRequest {
        return copy(
            events = events.map { event ->
                if (event.sessionId.isNullOrEmpty() || event.sessionId == "0") {
                    event.copy(sessionId = newSessionId)
                } else {
                    event
                }
            }
        )
    }

    private fun sendApplicationStart(state: String) {
        val data = Bundle().apply {
            putString("state", state)
        }
        // A pending deeplink is attached to at most one application_start and then cleared.
        currentDeeplinkAction?.let {
            data.putString("opening_app_method", "deeplink")
            data.putString("opening_app_deeplink", it)
        }
        currentDeeplinkAction = null
        trackEvent("application_start", data)
    }

    private fun saveFailedEvent(event: AmplitudeEventRequest) {
        coroutineScope.launch {
            mutex.withLock {
                val failedCounter = failedEventsQueueMap[event] ?: 0
                // Re-saving keeps the existing count rather than raising it; counts only grow in
                // resendFailedEvents, and an entry at the limit is not re-added here.
                if (failedCounter < AMPLITUDE_NUM_OF_RESEND_TRIES) {
                    failedEventsQueueMap[event] = failedCounter
                }
            }
        }
    }

    /**
     * Identify requests are dropped, not queued, while rate limited or when the post throws.
     */
    fun sendEvent(event: AmplitudeEventIdentifyRequest) {
        if (sessionApiStatus == SessionApiStatus.CanSendEvents) {
            coroutineScope.launch {
                try {
                    val result = api.postLogin(event)
                    Log.d("AMPLITUDE_TAG", "${result.code()} ${event.events}")
                    if (result.code() == 200) {
                        lastSendEventTimestamp = now
                        sessionState = SessionState.ACTIVE
                        // Only the first 200 response of this instance sends the "start"
                        // application_start, which goes through sendRequest now that the session
                        // is ACTIVE.
                        if (isFreshStart) {
                            isFreshStart = false
                            sendApplicationStart(APP_APP_BACKGROUND_FOREGROUND_START)
                        }
                    } else if (result.code() == 429) {
                        sessionApiStatus = SessionApiStatus.RateLimited
                        startThirtySecondsJob()
                        logErrorResponse(result)
                    } else {
                        logErrorResponse(result)
                    }
                    // Any 2xx code also activates the session and starts retrying queued events.
                    if (result.isSuccessful) {
                        sessionState = SessionState.ACTIVE
                        startSingleResendJob()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    fun sendRequest(event: AmplitudeEventRequest) {
        // Events are only posted once the session is ACTIVE and a non-zero background time exists;
        // in every other case they are queued for resendFailedEvents.
        if (sessionState == SessionState.ACTIVE &&
            amplitudeDataProvider.getBackgroundTime() != 0L) {

            if (sessionApiStatus == SessionApiStatus.RateLimited) {
                coroutineScope.launch {
                    mutex.withLock {
                        saveFailedEvent(event)
                    }
                }
                return
            }

            if (sessionApiStatus == SessionApiStatus.CanSendEvents) {
                coroutineScope.launch {
                    try {
                        val result = api.postRefresh(event)
                        Log.d("AMPLITUDE_TAG", "${result.code()} ${event.events}")
                        // A successful resend also removes the entry from the queue, which waits
                        // for the mutex if resendFailedEvents is holding it.
                        if (result.code() == 200) { // success
                            lastSendEventTimestamp = now
                            coroutineScope.launch {
                                mutex.withLock {
                                    failedEventsQueueMap.remove(event)
                                }
                            }
                        } else if (result.code() == 429) {
                            sessionApiStatus = SessionApiStatus.RateLimited
                            saveFailedEvent(event)
                            startThirtySecondsJob()
                            logErrorResponse(result)
                        } else if (result.code() == 400 || result.code() == 413 || result.code() == 500 ||
                            result.code() == 502 || result.code() == 503 || result.code() == 504) {
                            logErrorResponse(result)
                            saveFailedEvent(event)
                            startSingleResendJob()
                        } else {
                            logErrorResponse(result)
                        }
                        if (result.isSuccessful) {
                            sessionState = SessionState.ACTIVE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        saveFailedEvent(event)
                        startSingleResendJob()
                    }
                }

            } else if (sessionState == SessionState.ACTIVE) {
                saveFailedEvent(event)
                startSingleResendJob()
            }
            Log.d(
                "AMPLITUDE_TAG", "after send event: ${event.events[0].eventType}"
            )
        }
        else {
            coroutineScope.launch {
                mutex.withLock {
                    saveFailedEvent(event)
                }
            }
        }
    }

    /**
     * Device properties are added after the bundle values, so a bundle key such as "os_version" is
     * replaced by the device value.
     */
    override fun trackEvent(eventType: String, params: Bundle?) {
        val guid = userDataProvider.userGUID ?: return
        val isSessionActive = amplitudeDataProvider.isSessionActive()
        val deviceProperties = buildDeviceProperties(amplitudeDataProvider.getDeviceInfo())
        val event = AmplitudeEventRequest(
            apiKey = apiKey,
            events = listOf(
                AmplitudeEvent(
                    userId = if (isSessionActive) null else guid,
                    eventType = eventType,
                    eventProperties = buildEventProperties(params) + deviceProperties,
                    time = now.toString(),
                    insertId = UUID.randomUUID().toString(),
                    sessionId = amplitudeDataProvider.getBackgroundTime().toString(),
                    appVersion = amplitudeDataProvider.getDeviceInfo().appVersion,
                    platform = amplitudeDataProvider.getDeviceInfo().deviceType,
                    deviceId = amplitudeDataProvider.getDeviceInfo().deviceSerial,
                )
            )
        )

        sendRequest(event)
    }
}
