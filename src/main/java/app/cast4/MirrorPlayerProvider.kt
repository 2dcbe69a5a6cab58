/*
 * Picks the cast player for the current playback mode. The player type comes from the injected
 * CastPlayer, and only CHROMECAST can yield a player. That player is the injected
 * ChromecastCastView, returned only when the Play Services check passes and a CastContext exists.
 * In every other case callers get null and must handle it.
 */
package app.cast4

import android.app.Application
import android.util.Log

import app.cast.factory.BaseCastPlayer
import app.cast.factory.ChromecastCastView
import app.cache.GooglePlayServicesChecker
import app.config2.FeatureConfig
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes

import cast.CastPlayer

import com.google.android.gms.cast.framework.CastContext

class MirrorPlayerProvider(
    private val mirrorHandler: CastPlayer,
    private val application: Application,
    private val castContext: CastContext?,
    private val flavorConstants: FeatureConfig,
    private val chromecastPlayerController: ChromecastCastView

) {
    fun createChromecastPlayer(): ChromecastCastView? {
        // The Play Services check runs again on every call, so the result can change from one call
        // to the next.
        return if (GooglePlayServicesChecker(flavorConstants).checkGooglePlayServices(application) && castContext != null)
            chromecastPlayerController
        else {
            Log.e(TAG, "PlayServices is not available")
            null
        }
    }

    companion object {
        private const val TAG = "MirrorPlayerProvider"
    }

    val mirrorPlayerHandler: CastPlayer
        get() = mirrorHandler

    fun getPlayerType(): PlayerTypes = mirrorHandler.getCurrentPlayerType()


    val activePlayer: BaseCastPlayer?
        get() = when (getPlayerType()) {
            PlayerTypes.CHROMECAST -> createChromecastPlayer()
            else -> null
        }


}
