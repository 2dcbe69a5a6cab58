/*
 * Handles each media URL result for the player, ignoring null values. For a real value, it brings
 * the activity back from picture-in-picture and broadcasts "pip_close". It then sets the
 * controller's end time. Finally it either hands the URL to an external owner and closes, or
 * applies it in this player.
 */
package app.norvator.tv.norvator.player.ui

import android.content.Intent
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import extensions.findOwnerName
import app.extensions.isUnknownMediaType
import app.extensions.openExternalOwner
import kotlinx.coroutines.flow.FlowCollector

internal class MediaUrlEmitter(private val activity: PlayerActivity) : FlowCollector<AssetMediaUrl?> {
    override suspend fun emit(value: AssetMediaUrl?) {
        // A null value changes nothing: there is no PiP handling, no end time update and no
        // playback.
        value ?: return
        activity.run {
            startActivityFromPip(PlayerActivity::class.java)
            sendBroadcast(Intent("pip_close"))
            // -1 when the episode is not a RaldaLio or has no end time.
            playerController.setEndTime((episode as? RaldaLio)?.endTime ?: -1L)
            // The URL goes to an external owner only when the media type is unknown and the asset
            // is a deep link. For example, a known media type on a deep-linked asset still plays
            // here.
            if (value.mediaUrl.isUnknownMediaType() && value.asset.deepLink) {
                isHandledByExternalOwner = true
                value.mediaUrl.openExternalOwner(activity, value.asset.findOwnerName())
                closeActivity()
            } else {
                applyMediaUrlFromStatic(value)
            }
        }
    }
}
