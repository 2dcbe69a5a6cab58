/*
 * Helpers for the cast screen. They choose artwork for a cast asset and push a bottom sheet state
 * change to its registered callbacks.
 */
@file:JvmName("CastUtils")

package app.cast3

import android.view.View
import app.norvator.tv.norvator.cast.NoStateBottomSheetBehavior
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.getImageArtworkBasedOnTypeOrNull
import com.google.android.material.bottomsheet.BottomSheetBehavior

fun CastAsset.selectAssetImage(
    imageType: AssetImageType
): AssetImage? {
    // Series artwork wins, then the asset's own artwork, then the channel logo. An asset with no
    // series, no artwork of the type and no channel yields null.
    return (seriesAsset?.images?.getImageArtworkBasedOnTypeOrNull(imageType)
        ?: asset.images.getImageArtworkBasedOnTypeOrNull(imageType)
        ?: channel?.images?.getImageAndPickQuality(AssetImageType.CHANNEL_LOGO))
}

fun NoStateBottomSheetBehavior<*>.notifyBottomSheetCallbacks(
    bottomSheet: View, state: Int
) {
    this.state = state
    // The private callbacks list of BottomSheetBehavior is read by reflection, and onStateChanged
    // is called on each entry with the new state. If the field holds no ArrayList, nothing is
    // notified.
    val mCallbacksField = BottomSheetBehavior::class.java.getDeclaredField("callbacks")
    mCallbacksField.isAccessible = true
    (mCallbacksField[this] as? ArrayList<*>)?.let { callbacks ->
        for (i in 0 until callbacks.size) {
            (callbacks[i] as BottomSheetBehavior.BottomSheetCallback).onStateChanged(bottomSheet, state)
        }
    }
}
