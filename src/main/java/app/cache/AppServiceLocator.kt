/*
 * Exposes trackers and the translator from the application's dependency objects and reads them on
 * every access instead of caching them; most members are aliases for the same two getters.
 */
package app.cache

import app.di2.Translator
import app.norvator.tv.norvator.ExApplication
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker

object AppServiceLocator {
    val flavorConstants: EventTracker
        get() = ExApplication.dependencies.getGoogleConsentManager()

    val appSettings: ScreenEventTracker
        get() = ExApplication.dependencies.screenTracker

    /**
     * Returns the same object as appSettings.
     */
    val tracker: ScreenEventTracker
        get() = appSettings

    fun instance(): EventTracker = flavorConstants

    /** The event tracker, for callers that report session events. */
    val flavorComponents: EventTracker
        get() = flavorConstants

    fun analyticsTracker(): EventTracker = flavorConstants

    fun playbackTracker(): ScreenEventTracker = appSettings

    fun translator(): Translator = ExApplication.component.translations()
}
