/*
 * Binds a CastAsset to a list item. It picks landscape artwork on tablets and portrait elsewhere,
 * sizes the image view to the matching aspect ratio and loads the chosen image. It also positions
 * the first overlay's icon over the image. The overlay URL is resolved in a coroutine started from
 * the icon view, so bind returns before that icon is loaded.
 */
package app.cast3

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.cache.AssetDataLoader
import app.di3.ViewIds
import app.extensions.createViewScope
import app.glide.loadImageWithBuilder
import app.livetv.resolveAssetImageUrl
import app.member.icons.DisplayUtils
import app.resources2.AppResources
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.ui.support.applyOverlayPosition
import app.ui.support.applyScaleType
import app.ui.support.isVisible
import app.ui.support.loadImage
import app.deeplink.getFloatResource
import kotlinx.coroutines.launch

class AssetViewHolder constructor(itemView: View, private val assetDataCollector: AssetDataLoader) : RecyclerView.ViewHolder(itemView) {

    private val imageView = itemView.findViewById<AppCompatImageView>(ViewIds.assetImage)
    private val ownerIcon = itemView.findViewById<ImageView>(ViewIds.ownerIcon)

    /**
     * This is recomputed on each read from the current context, so bind always pairs the artwork
     * type with the ratio chosen below.
     */
    private val imageType
        get() = when {
            DisplayUtils.isTabletDevice(itemView.context) -> AssetImageType.LANDSCAPE
            else -> AssetImageType.PORTRAIT
        }

    private val imageRatio
        get() = itemView.context.resources.getFloatResource(
            when (imageType) {
                AssetImageType.LANDSCAPE -> AppResources.DimenIds.landscapeImageRatio
                else -> AppResources.DimenIds.portraitImageRatio
            }
        )

    fun bind(itemData: CastAsset) {

        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val asset = itemData.asset
        val image = itemData.selectAssetImage(imageType)

        val layoutParams = imageView.layoutParams
        // Only a ConstraintLayout parent honours dimensionRatio. A ratio of 1.5 becomes "1.5",
        // which ConstraintLayout reads as width divided by height.
        if (layoutParams is ConstraintLayout.LayoutParams)
            layoutParams.dimensionRatio = imageRatio.toString()


        imageView.loadImage(image.urlForViewOrNull(imageView)) {
            applyScaleType(ImageView.ScaleType.FIT_CENTER)
        }


        if (asset.overlays.isNotEmpty()) {
            val overlay = asset.overlays.first()


            ownerIcon.applyOverlayPosition(
                overlay.horizontalPosition,
                overlay.verticalPosition,
                imageView
            )

            // The icon is hidden before the asynchronous load, so a recycled holder does not show
            // the previous item's icon while the new URL resolves.
            ownerIcon.visibility = View.GONE

            ownerIcon.createViewScope().launch {

                val resolvedImageUrl =
                    resolveAssetImageUrl(overlay, assetDataCollector, asset)

                ownerIcon.loadImageWithBuilder(resolvedImageUrl, builder = { glide ->
                    glide.applyScaleType(ImageView.ScaleType.FIT_CENTER)
                })
                // Visibility is decided only after the load call, from the overlay's own flag.
                ownerIcon.visibility = if (overlay.isVisible()) View.VISIBLE else View.GONE
            }

        } else {
            // Items without overlays must clear any icon left by an earlier bind of this recycled
            // holder.
            ownerIcon.visibility = View.GONE
        }


    }
}
