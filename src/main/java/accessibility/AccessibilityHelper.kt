/*
 * Reads three device accessibility preferences from the held Application context: whether audio
 * description is on, whether captions are on, and whether animations are off. The audio
 * description and animation checks use a platform API when the SDK level offers it, and otherwise
 * read Settings. The class keeps no state beyond the context, so its methods can be called in any
 * order.
 */
package accessibility

import android.animation.ValueAnimator
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.CaptioningManager

class AccessibilityHelper(private val applicationContext: Application) {

    fun isAudioDescriptionEnabled(): Boolean {
        // On API 33 and up, a failed AccessibilityManager cast yields false rather than null, so
        // the Settings fallback below is skipped; null here means only "older SDK, check
        // Settings".
        var isAudioDescriptionEnabled: Boolean? = if (Build.VERSION.SDK_INT >= 33) {
            (applicationContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.run { isAudioDescriptionRequested } ?: false
        } else {
            null
        }

        if (isAudioDescriptionEnabled == null) {
            val contentResolver = applicationContext.contentResolver
            // any() stops at the first key whose value is 1; a missing key reads as the default 0,
            // so three absent keys give false.
            isAudioDescriptionEnabled = listOf(
                AUDIO_DESCRIPTION_DEFAULT_PREF_KEY,
                AUDIO_DESCRIPTION_ENABLED_PREF_KEY,
                AUDIO_DESCRIPTION_PREF_KEY
            ).any {
                try {
                    Settings.Secure.getInt(contentResolver,
                        it, 0) == 1
                } catch (e: SecurityException) {
                    Log.d(TAG, "Exception while checking AudioDescription settings for devices below API 33: \n ${e.printStackTrace()}")
                    // A SecurityException on one key counts that key as off, and any() moves on to
                    // the next key.
                    false
                }
            }
        }

        return isAudioDescriptionEnabled
    }

    fun isCaptioningEnabled(): Boolean {
        // A missing or mismatched captioning service counts as captions disabled.
        return (applicationContext.getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager)?.run { isEnabled } ?: false
    }

    fun areAnimationsDisabled(): Boolean {
        var animationsDisabled: Boolean? = if (Build.VERSION.SDK_INT >= 26) {
            !ValueAnimator.areAnimatorsEnabled()
        } else {
            null
        }

        if (animationsDisabled == null) {
            // The default 1f applies when the setting is absent, so only an explicit scale of 0
            // counts as disabled; for example, a scale of 0.5 leaves animations enabled.
            val durationScale = Settings.Global.getFloat(
                applicationContext.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f
            )
            animationsDisabled = durationScale == 0f
        }
        return animationsDisabled
    }

    companion object {
        private const val TAG = "AccessibilityHelper"

        /**
         * These names are read as Settings.Secure keys by isAudioDescriptionEnabled.
         */
        private const val AUDIO_DESCRIPTION_PREF_KEY = "accessibility_audio_description"
        private const val AUDIO_DESCRIPTION_ENABLED_PREF_KEY = "accessibility_audio_description_enabled"
        private const val AUDIO_DESCRIPTION_DEFAULT_PREF_KEY = "enabled_accessibility_audio_description_by_default"
    }
}
