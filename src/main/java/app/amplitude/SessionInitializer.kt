/*
 * Contract for starting a session, handling a deep link, signalling readiness and tracking events.
 */
package app.amplitude

import android.os.Bundle

interface SessionInitializer {
    fun initializeSession(firstFetchedProfile: Boolean = false, fromSession: Boolean = false)
    fun handleDeeplink(deeplink: String?)
    fun onSessionReady()
    fun trackEvent(eventType: String, params: Bundle?)
}
