/*
 * Decides whether a trailer or an asset should be blocked, using the stored settings, the asset's
 * age rating and the activity currently started. isAssetBlocked checks, in order, the asset's
 * deepLink flag, whether settings exist, the settings' enabled flag and the constructor flag, and
 * only then calls isAssetRestricted. A restricted asset is blocked only when no PIN is set and the
 * current activity is not a NorvaRenActivity. isTrailerBlocked applies its own age rule and the
 * same activity check.
 */
package app.vallenor

import android.app.Activity
import app.config.age
import app.di2.PinRepository
import settings.SettingsRepository
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.parentalcontrol.NorvaRenActivity

class ParentalControlChecker (
    private val settingsManager: SettingsRepository,
    private val parentalControlEnabled: Boolean,
    private val parentalControlDataAccess: PinRepository
){

    private fun isBelowGuidanceAge(trailerAge: Int, valleNorAge: Int): Boolean = trailerAge < valleNorAge

    private fun isAssetRestricted(asset: ShortAsset, valleNorAge: Int): Boolean {
        return when (asset) {
            is ShortChannel -> when {
                // A PIN-protected channel counts as restricted whatever the age limit, even when
                // the limit is 0.
                asset.pinProtected == true -> true
                // This compares the age of the channel's current programme. With a limit of 12, a
                // programme aged 16 is restricted. When `now` is null the age counts as 0, so the
                // channel is not restricted.
                valleNorAge > 0 -> (asset.now?.age ?: 0) > valleNorAge
                else -> false
            }
            else -> when {
                // For other assets, a limit of 0 or below turns off the age check.
                valleNorAge <= 0 -> false
                else -> asset.age > valleNorAge
            }
        }
    }

    // Returns true when parental control is off, false when no settings are available.
    suspend fun isTrailerBlocked(trailerAge: Int): Boolean {
         when (val settings = settingsManager.getSettings()) {
            null -> return false
            else -> when {
                settings.parentalControlEnabled.not() ->
                    return true
                else ->
                    when {
                        // A limit of 0 or below also takes this branch. With a limit of 16, a
                        // trailer aged 12 takes it, while a trailer aged 18 returns false.
                        settings.valleNorAge <= 0 || isBelowGuidanceAge(trailerAge, settings.valleNorAge) -> {
                            val isNorvaRenActivity = getCurrentActivity() is NorvaRenActivity
                            return !isNorvaRenActivity
                        }
                        else -> return false
                    }
            }
        }
    }

    suspend fun isAssetBlocked(asset: ShortAsset): Boolean {
        when {
            asset.deepLink -> return false
            else ->
                when (val settings = settingsManager.getSettings()) {
                    null -> return false
                    else ->
                        when {
                            settings.parentalControlEnabled.not() -> return false
                            else ->
                                when {
                                    parentalControlEnabled.not() -> return false
                                    else ->
                                        when {
                                            isAssetRestricted(asset, settings.valleNorAge) -> {
                                                // Both conditions must hold: no PIN is stored and
                                                // the started activity is not a NorvaRenActivity. If
                                                // either fails, a restricted asset is not blocked.
                                                return !parentalControlDataAccess.isPinSet() && getCurrentActivity() !is NorvaRenActivity
                                            }
                                            else -> return false
                                        }
                                }
                        }
                }
        }
    }

    fun getCurrentActivity(): Activity? =
        (ExApplication.component.provideApplication() as ExApplication).getCurrentStartedActivity()

}
