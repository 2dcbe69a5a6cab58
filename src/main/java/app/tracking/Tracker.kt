package app.tracking

import app.cache.AppServiceLocator
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * The app's event tracker for callers that are not injected. On logout it reports the logout and
 * resets the tracker's per-user state.
 */
class Tracker private constructor(private val eventTracker: EventTracker) {

    fun onLogout() {
        eventTracker.eventLogout()
        eventTracker.reset()
    }

    /** Reports that [asset] (a channel) was added to the favourites. */
    fun reportFavouriteAdded(asset: ShortAsset) {
        eventTracker.eventFavouriteToggled(false, asset)
    }

    /** Reports that [asset] (a channel) was removed from the favourites. */
    fun reportFavouriteRemoved(asset: ShortAsset) {
        eventTracker.eventFavouriteToggled(true, asset)
    }

    companion object {
        fun getInstance(): Tracker = Tracker(AppServiceLocator.flavorConstants)
    }
}
