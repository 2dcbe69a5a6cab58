/*
 * Factory methods for player-screen dependencies, where the observer and EPG tracker are bound to
 * the PlayerActivity given at construction. The channel observer and EPG tracker take the same
 * kinds of inputs, a player repository and a coroutine scope. Asset URL state is a mutable flow
 * that starts at null and is handed out read-only through toReadOnlyFlow. The locale and endpoint
 * are read from stored preferences, and a blank or missing value falls back to a default.
 */
package app.player.di

import android.app.Application
import android.content.Context
import android.media.AudioManager
import app.cache.DelegatingBooleanFlow
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.ServiceLocator
import app.language2.getSystemLocale
import app.language2.toLocale
import okhttp3.Interceptor as LoggingInterceptor
import app.player.api.PlayerRepository
import app.playback.EpgTracker
import app.playback.PlaybackChannelObserver
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.player.ui.PlayerActivity
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PlayerModule2(private val playerActivity: PlayerActivity) {

    fun provideAudioManager(application: Application) = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun createPlaybackChannelObserver(playerTransaction: PlayerRepository,
                                 scope: CoroutineScope,
                                 isProcessResumed: DelegatingBooleanFlow
    ) = PlaybackChannelObserver(playerActivity, playerTransaction, scope, isProcessResumed)

    fun createEpgTracker(playerTransaction: PlayerRepository,
                               scope: CoroutineScope) = EpgTracker(playerActivity, playerTransaction, scope)

    /**
     * Hands back the locator's analytics object, typed as an OkHttp interceptor.
     */
    fun getPlayerSession(dp: ServiceLocator): LoggingInterceptor {
        return dp.analytics
    }

    /**
     * Returns the same instance under the read-only type, so values written to the mutable flow
     * are what readers observe.
     */
    fun toReadOnlyFlow(flow: MutableStateFlow<AssetMediaUrl?>): StateFlow<AssetMediaUrl?> {
        return flow
    }

    fun createAssetUrlFlow(): MutableStateFlow<AssetMediaUrl?> = MutableStateFlow(null)

    /**
     * The locale is read once from preferences when this is called. A null or blank code gives the
     * system locale, and the flow is never updated afterwards.
     */
    fun getLocaleFlow(sharedPrefs: AppPreferences): StateFlow<Locale> =
        MutableStateFlow(
            sharedPrefs.languageCode?.takeIf { it.isNotBlank() }?.let {
                it.toLocale()
            } ?: getSystemLocale()
        )

    /**
     * A null or blank stored endpoint falls back to the feature config's tvapiEndpoint.
     */
    fun getStoredOrDefaultValue(flavorConstants: FeatureConfig, sharedPrefs: AppPreferences) =
        sharedPrefs.endpoint?.takeIf { it.isNotBlank() } ?: flavorConstants.tvapiEndpoint

    companion object
}
