/*
 * Assembles app-wide services from constructor-supplied pieces and picks between real and no-op
 * analytics trackers. The screen tracker is chosen at construction and chosen again whenever the
 * callback registered on the lazily created ConsentManager runs, so each time it re-reads the
 * stats flag and the stored analytics preference. The event tracker handed out is whatever
 * setShouldSendEventData last picked, and the injected one before any such call. The companion
 * keeps the FeatureConfig of the most recently constructed instance for static access.
 */
package app.di2

import android.app.Application
import androidx.core.app.NotificationManagerCompat
import app.api.DeviceInfo2
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.consent.ProvisionCache
import app.tracking.EmptyEventTracker
import app.tracking.EventTracker
import app.tracking.NoOpTracker
import app.tracking.ScreenEventTracker
import okhttp3.Interceptor
import settings.SettingsRepository

class AppDependencies(
    private val application: Application,
    private val sharedPrefs: AppPreferences,
    private val flavorConstants: FeatureConfig,
    private val analyticsAgentHelper: ScreenEventTracker,
    private val loggingInterceptor: Interceptor,
    private val requestsHelper: DeviceInfo2,
    private val provisionProvider: ProvisionCache,
    private val settingsManager: SettingsRepository,
    private val amplitudeAnalyticsAgentHelper: EventTracker
): ServiceLocator {

    private var analyticsHelper: ScreenEventTracker? = null
    private var localAmplitudeAnalyticsHelper: EventTracker? = null

    companion object {
        /**
         * Returns null until an AppDependencies has been constructed, and each new instance
         * overwrites the stored value.
         */
        fun getGlobalFlavorConstants() = _flavorConstants
        private var _flavorConstants: FeatureConfig? = null
    }
    init {
        _flavorConstants = flavorConstants
        chooseAnalyticsHelper(analyticsAgentHelper, flavorConstants)
    }

    private fun reinitAnalyticsHelper() {
        chooseAnalyticsHelper(analyticsAgentHelper, flavorConstants)
    }

    private fun chooseAnalyticsHelper(
        analyticsAgentHelper: ScreenEventTracker,
        flavorConstants: FeatureConfig
    ) {
        this.analyticsHelper = when {
            // Both switches must be on for the real tracker: with stats true but the preference
            // disabled, the result is still NoOpTracker.
            !flavorConstants.stats || !sharedPrefs.isAnalyticsEnabled() -> NoOpTracker()
            else -> analyticsAgentHelper
        }
    }

    override val screenTracker: ScreenEventTracker
        get() = analyticsHelper ?: analyticsAgentHelper

    override fun setShouldSendEventData(shouldSendEventData: Boolean) {
        // Only affects getGoogleConsentManager; the screen tracker is chosen separately.
        this.localAmplitudeAnalyticsHelper = when {
            shouldSendEventData -> amplitudeAnalyticsAgentHelper
            else -> EmptyEventTracker()
        }
    }

    override val analytics: Interceptor
        get() = loggingInterceptor

    override fun getAppPreferences(): AppPreferences {
        return sharedPrefs
    }

    private var provisionRepository: ConsentManager? = null

    /**
     * The ConsentManager is built on the first call and cached, so every later call returns the
     * same instance with its one callback.
     */
    override fun getConsentManager(): ConsentManager {
        if (provisionRepository == null)
            provisionRepository = ConsentManager(
                sharedPrefs = sharedPrefs,
                notificationManager = NotificationManagerCompat.from(application),
                settingsManager = settingsManager,
                sessionProvisionProvider = provisionProvider,
            ).apply {
                // Re-evaluating on this callback is what lets a consent change swap the screen
                // tracker without rebuilding AppDependencies.
                addCallback { reinitAnalyticsHelper() }
            }
        return provisionRepository ?: ConsentManager(
            sharedPrefs = sharedPrefs,
            notificationManager = NotificationManagerCompat.from(application),
            settingsManager = settingsManager,
            sessionProvisionProvider = provisionProvider,
        )
    }

    /**
     * Falls back to the injected tracker, so events are sent until setShouldSendEventData(false)
     * is called.
     */
    override fun getGoogleConsentManager(): EventTracker =
        localAmplitudeAnalyticsHelper ?: amplitudeAnalyticsAgentHelper

    override fun getConfigProvider(): DeviceInfo2 {
        return requestsHelper
    }

    override fun getFeatureConfig(): FeatureConfig {
        return flavorConstants
    }
}
