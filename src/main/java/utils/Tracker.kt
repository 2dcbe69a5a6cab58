package utils

import app.cache.AppServiceLocator
import app.tracking.EventTracker

/** Message events (inbox, push) reported through the app's event tracker. */
class Tracker private constructor(private val eventTracker: EventTracker) {

    /** A message was opened; messageType is its kind (e.g. "highlight"), source where it was opened. */
    fun trackMessageOpened(title: String?, messageType: String, source: String) {
        eventTracker.eventCustom(
            "message_opened",
            mapOf("title" to title, "message_type" to messageType, "source" to source)
        )
    }

    companion object {
        val instance: Tracker get() = Tracker(AppServiceLocator.flavorConstants)
    }
}
