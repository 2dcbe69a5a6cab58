/*
 * Supplies the Chromecast objects that other code is given: a CastContext, a route selector and
 * router, the cast-state LiveData, an event delegate and a ChromecastPlayer. The providers keep no
 * state and do not depend on each other. Whether casting is offered follows from the FeatureConfig
 * flags and the Google Play availability check. provideCastContext and provideMediaRouteSelector
 * log framework failures instead of throwing.
 */
package app.cast

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import app.cast2.CastState
import app.cast2.CastViewRepository
import app.cast3.StopMarkerFlowDelegate
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.deeplink.isGooglePlayAvailable
import app.di2.Translator
import cast.CastPlayer
import cast.ChromecastPlayer
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Module to provide objects for Chromecast related operations.
 */
class CastModule {

    companion object {
        private const val TAG = "CastControllerModule"
    }

    /**
     * Provides the [CastContext].
     *
     * @param application Application for retrieving application context
     * @param isChromecastEnabled Flag to enable/disable the chromecast module
     *
     * @return [CastContext], or null if it is disabled or cannot be instantiated
     */
    fun provideCastContext(application: Application, isChromecastEnabled: Boolean): CastContext? {
        // Stays null when casting is disabled, Google Play is unavailable or getSharedInstance
        // throws, so callers must treat null as no casting in all three cases.
        var castContext: CastContext? = null
        if (isChromecastEnabled && application.isGooglePlayAvailable()) {
            try {
                castContext = CastContext.getSharedInstance(application.applicationContext)
            } catch (exception: Exception) {
                // Only a fixed message is logged and the caught exception is dropped, so the cause
                // does not reach the log.
                Log.e(TAG, "CastContext failed to be instantiated.")
            }
        }
        return castContext
    }

    /**
     * Provides the [LiveData] of the cast state.
     *
     * @param repository [CastViewRepository]
     *
     * @return [LiveData]
     */
    @Suppress("MVVMLiveDataExposed")
    fun provideCastSessionState(repository: CastViewRepository): LiveData<CastState> {
        return repository.castState
    }

    /**
     * Provides a [StopMarkerFlowDelegate] backed by a new shared flow.
     *
     * @return [StopMarkerFlowDelegate]
     */
    fun provideEventChannel(): StopMarkerFlowDelegate {
        // A MutableSharedFlow with default settings has no replay, so only collectors already
        // subscribed see an emission, and each call creates a separate flow.
        return StopMarkerFlowDelegate(MutableSharedFlow())
    }

    fun isFlavorCastEnabled(flavorConstantsKt: FeatureConfig) =
        flavorConstantsKt.casting

    /**
     * Needs both flags, whereas isFlavorCastEnabled checks casting alone.
     */
    fun isFlavorCastAvailable(flavorConstantsKt: FeatureConfig) =
        flavorConstantsKt.casting && flavorConstantsKt.chromecast

    fun isCastAvailable(application: Application) =
        application.isGooglePlayAvailable()

    fun provideMediaRouteSelector(sharedPrefs: AppPreferences): MediaRouteSelector {
        val mediaRouteSelectorBuilder = MediaRouteSelector.Builder()
        try {
            mediaRouteSelectorBuilder.addControlCategory(
                CastMediaControlIntent.categoryForCast(
                    sharedPrefs.getChromecastId() ?: ""
                )
            )
        } catch (exception: Exception) {
            // After this, the builder still builds a selector, but one with no control category.
            Log.e(TAG, "category for casting cannot be determined.")
        }

        return mediaRouteSelectorBuilder.build()
    }

    fun provideMediaRouter(application: Application): MediaRouter =
        MediaRouter.getInstance(application)

    fun provideCastDelegate(
        application: Application,
        translator: Translator,
        flavorConstants: FeatureConfig,
    ): CastPlayer = ChromecastPlayer(application, translator, flavorConstants)
}
