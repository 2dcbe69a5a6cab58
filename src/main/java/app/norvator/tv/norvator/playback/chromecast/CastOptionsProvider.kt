/*
 * Supplies the Chromecast configuration: the receiver application id from app preferences,
 * automatic reconnection, and media options. The media options set a notification with a single
 * play/pause toggle, PhantomPlayerActivity as the notification target, and TVApiMainActivity as
 * the expanded controller. CastImagePicker chooses which image from the media metadata the Cast UI
 * shows.
 */
package app.norvator.tv.norvator.playback.chromecast

import android.content.Context
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage

/**
 * The Cast framework creates the OptionsProvider by class name, so no direct callers exist in app
 * code.
 */
@Suppress("unused")
class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {

        // intArrayOf(0) puts the first and only action, the play/pause toggle, into the compact
        // notification view.
        val notificationOptions = NotificationOptions.Builder()
            .setActions(
                listOf(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK),
                intArrayOf(0)
            )
            .setTargetActivityClassName(PhantomPlayerActivity::class.java.name)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setImagePicker(CastImagePicker())
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(TVApiMainActivity::class.java.name)
            .build()

        val castOptionsBuilder = CastOptions.Builder()
            .setReceiverApplicationId(
                ExApplication.dependencies.getAppPreferences().getChromecastId()
            )
            .setEnableReconnectionService(true)
        // If attaching the media options throws, the stack trace is printed and the options are
        // built without them, so casting still starts without the notification and controller
        // settings.
        try {
            castOptionsBuilder.setCastMediaOptions(mediaOptions)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return castOptionsBuilder.build()
    }

    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>? {
        // Returning null registers no session providers besides the default Cast one.
        return null
    }

}

private class CastImagePicker : ImagePicker() {
    /**
     * With exactly one image, that image is returned. With two or more, index 1 is returned (for
     * example, three images give the second). Without metadata or images the result is null.
     */
    override fun onPickImage(mediaMetadata: MediaMetadata?, type: Int): WebImage? {
        return if (mediaMetadata?.hasImages() == true) {
            val images = mediaMetadata.images
            if (images.size == 1) {
                images[0]
            } else {
                images[1]
            }
        }
        else {
            null
        }
    }

    /**
     * Ignores the hints and uses the same selection rule as the overload above.
     */
    override fun onPickImage(mediaMetadata: MediaMetadata?, hints: ImageHints): WebImage? {
        return if (mediaMetadata?.hasImages() == true) {
            val images = mediaMetadata.images
            if (images.size == 1) {
                images[0]
            } else {
                images[1]
            }
        } else {
            null
        }
    }
}
