/*
 * Implements SessionRepository mostly by delegation: session flags, background time, first-launch
 * state and the session id go to AppPreferences, device info comes from DeviceInfoProvider, and
 * app state booleans are relayed from a flow to a callback. The class holds no state of its own
 * beyond the injected dependencies, so each call reads or writes through at that moment.
 */
package app.tracking2

import app.amplitude.SessionRepository
import app.config.AppPreferences
import app.login4.DeviceInfoProvider
import app.navbar.MutableBooleanFlowDelegate
import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import kotlinx.coroutines.flow.FlowCollector

internal class SessionRepositoryImpl(
    private val appPreferences: AppPreferences,
    private val appStateEvent: MutableBooleanFlowDelegate,
    private val featureLevel: Int,
    private val deviceInfoProvider: DeviceInfoProvider
) : SessionRepository {

    override fun isSessionActive(): Boolean {
        return appPreferences.isSessionActive()
    }

    override fun setBackgroundTime(time: Long) {
        appPreferences.setBackgroundTime(time)
    }

    override fun getBackgroundTime(): Long? {
        return appPreferences.getBackgroundTime()
    }

    override fun isFirstLaunch(): Boolean {
        return appPreferences.isFirstLaunch()
    }

    override fun setSessionId(sessionId: Long) {
        appPreferences.setSessionId(sessionId)
    }

    /**
     * Returns the featureLevel passed to the constructor unchanged; nothing here counts launches.
     */
    override fun getAppLaunchCount(): Int {
        return featureLevel
    }

    override fun getDeviceInfo(): DeviceInfo {
        return deviceInfoProvider.buildDeviceInfo()
    }

    // Forwards every app state value to the callback; the collection never completes normally.
    override suspend fun fetchProfileStatus(callback: (Boolean) -> Unit) {
        appStateEvent.collect(StateCollector(callback))
    }

    private class StateCollector(
        private val callback: (Boolean) -> Unit
    ) : FlowCollector<Boolean> {

        /**
         * The callback runs inline on the collecting coroutine, once per emitted value.
         */
        override suspend fun emit(value: Boolean) = callback(value)
    }
}
