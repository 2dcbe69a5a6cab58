/*
 * Small extensions the details header relies on: rental end time and validity text for a details
 * item, entitlement end time, a live check, muting a player through its volume, and setting text
 * that hides when blank.
 */
package app.player.overlay

import android.widget.TextView
import androidx.core.view.isVisible
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.entitlements.AssetEntitlement
import app.norvator.tv.norvator.model.extensions.shortenedText
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.config.dealEndTime
import app.config.validityText
import app.member.icons.DisplayUtils

/**
 * Uses the episode when present, otherwise the asset, together with the rent model's offer ids.
 */
val DetailsItem.assetRentalId: Long?
    get() = (episode ?: shortAsset).dealEndTime(rentModel?.offerIds)


val DetailsItem.formattedRentalId: String?
    get() = assetRentalId?.validityText()

val AssetEntitlement.endTimeMillis: Long?
    get() = endTime?.let { timeInMillis(it) }

val DetailsItem.isLiveStream: Boolean
    get() = (episode ?: shortAsset).isLiveStream()

fun ExoPlayer.setMuteState(isMuted: Boolean) {
    volume = if (isMuted) 0f else 1f
}

fun TextView.setTextOrHide(text: String?) {
    this.setShortenedText(text)
}

private fun TextView.setShortenedText(text: String?) {
    // Hidden for null or blank text; any text shown is shortened using the tablet flag.
    isVisible = text?.toString()?.isNotBlank() == true
    this.text = text?.toString()?.shortenedText(DisplayUtils.isTabletDevice(context))

}
