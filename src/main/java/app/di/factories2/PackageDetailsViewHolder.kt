/*
 * Binds one package-details row: it picks an image URL, loads it in landscape orientation at a
 * poster width, sizes the image by screen percent and shows the title localized for the holder's
 * language code. The poster width is computed once per holder and reused on every bind.
 */
package app.di.factories2

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.cache.PosterSizes
import app.deeplink.isTabletLandscape
import app.di3.ViewIds
import app.di3.ViewIds2
import app.extensions.findByLanguage
import app.glide.loadImageOrHide
import app.norvator.tv.norvator.model.packages.PackageDetailsModel
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.ImageOrientation
import app.ui.support.buildOrientedUrl
import app.ui.support.inflateLayout
import app.ui.support.setHeightByScreenPercent

class PackageDetailsViewHolder(
    parent: ViewGroup,
    private val langCode: String
) : BaseHolder<DiffItem<PackageDetailsModel>, Any>(parent.inflateLayout(ViewIds2.packageDetailsItem)) {

    private val packageImageView: ImageView = itemView.findViewById(ViewIds.packageImage)
    private val packageTitleView: TextView = itemView.findViewById(ViewIds.packageTitle)
    /**
     * Read from the context once at construction, so every later bind builds its URL with the same
     * width.
     */
    private val posterWidth = PosterSizes.widthFor(context)

    override fun bind(itemData: DiffItem<PackageDetailsModel>, callback: Any, payloads: List<Bundle>?) {
        val model = itemData.data

        // The selected plan's image wins over the package image
        val imageUrl = model.selectedPlan?.imageUrl
            ?: model.packageData.imageUrl

        // When neither the plan nor the package has an image URL, the url argument here is null.
        packageImageView.loadImageOrHide(
            url = imageUrl?.buildOrientedUrl(ImageOrientation.LANDSCAPE, posterWidth)
        )

        packageImageView.setHeightByScreenPercent(
            percent = if (packageImageView.context.isTabletLandscape()) {
                0.5f
            } else {
                0f
            }
        )
        // Becomes null text when the package has no name or no entry matching langCode.
        packageTitleView.text = model.packageData.packageName?.findByLanguage(langCode)?.text
    }

    companion object
}
