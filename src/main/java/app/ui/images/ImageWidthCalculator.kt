package app.ui.images

import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.resources2.AppResources
import app.norvator.tv.norvator.model.tvapi.AdapterImageType

/**
 * Height in pixels of an image of [AdapterImageType] shown [width] pixels wide, from the
 * width-to-height ratio of portrait or landscape artwork.
 */
object ImageWidthCalculator {

    fun calculate(parent: ViewGroup, imageType: AdapterImageType, width: Int): Int {
        val ratio = ResourcesCompat.getFloat(
            parent.resources,
            when (imageType) {
                AdapterImageType.PORTRAIT, AdapterImageType.PORTRAIT_TITLE, AdapterImageType.PORTRAIT_ARTWORK ->
                    AppResources.DimenIds.portraitImageRatio
                else -> AppResources.DimenIds.landscapeImageRatio
            }
        )
        return (width / ratio).toInt()
    }
}
