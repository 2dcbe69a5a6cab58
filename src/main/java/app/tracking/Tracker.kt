package app.tracking

import app.cache.AppServiceLocator

/**
 * The app's event tracker for callers that are not injected. On logout it reports the logout and
 * resets the tracker's per-user state.
 */
class Tracker private constructor(private val eventTracker: EventTracker) {

    fun onLogout() {
        eventTracker.eventLogout()
        eventTracker.reset()
    }

    companion object {
        fun getInstance(): Tracker = Tracker(AppServiceLocator.flavorConstants)
    }
}
