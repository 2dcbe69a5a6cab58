/*
 * Gives access to shared app services: preferences, consent managers, feature config and device
 * info. It also provides an analytics interceptor, a screen tracker and a switch for sending event
 * data.
 */
package app.di2

import okhttp3.Interceptor
import app.api.DeviceInfo2
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker

interface ServiceLocator {

    val analytics: Interceptor
    val screenTracker: ScreenEventTracker
    fun setShouldSendEventData(shouldSendEventData: Boolean)

    fun getAppPreferences(): AppPreferences
    fun getConsentManager(): ConsentManager
    fun getGoogleConsentManager(): EventTracker
    fun getConfigProvider(): DeviceInfo2
    fun getFeatureConfig(): FeatureConfig
}
