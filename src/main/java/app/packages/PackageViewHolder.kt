/*
 * Binds one package entry to a list row. The constructor inflates the item layout and looks up the
 * image and text views once. Each bind call then fills those views from the model's package data,
 * picking the localized name, description and price by the given language code. Clicks on the row
 * pass the whole bound model to the listener given at construction.
 */
package app.packages

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import androidx.recyclerview.widget.RecyclerView
import app.extensions.findByLanguage
import app.resources.LayoutIds
import app.di3.ViewIds
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.ui.support.ImageOrientation
import app.ui.support.buildOrientedUrl
import app.ui.support.inflateLayout
import app.ui.support.loadImage
import glide.transform.DarkenTransformation

class PackageViewHolder(parent: ViewGroup, private val clickListener: PackagesAdapter.OnPackageClickListener) : RecyclerView.ViewHolder(parent.inflateLayout(LayoutIds.packageItem)) {

    private val image = itemView.findViewById<ImageView>(ViewIds.packageImage)
    private val packageTitle = itemView.findViewById<TextView>(ViewIds.packageTitle)
    private val packageDescription = itemView.findViewById<TextView>(ViewIds.packageDescription)
    private val price = itemView.findViewById<TextView>(ViewIds.packagePrice)
    private val tag = itemView.findViewById<TextView>(ViewIds.packageTag)

    init {
        // Done once in init rather than in bind, because a recycled holder keeps the same itemView
        // across binds.
        itemView.postRoleAccessibility(AccessibilityRole.BUTTON)
    }

    fun bind(packagesModel: PackagesModel, langCode: String) {
        val packageData = packagesModel.packageData
        // When imageUrl is null, null is passed on to loadImage; otherwise a portrait URL of
        // POSTER_WIDTH is built and the loaded image is darkened.
        image.loadImage(packageData.imageUrl?.buildOrientedUrl(ImageOrientation.PORTRAIT, POSTER_WIDTH)) {
            transform(DarkenTransformation())
        }
        tag.bindLabel(packagesModel.tag)
        // A missing field or missing language entry yields null, which empties the view instead of
        // leaving text from a row bound earlier.
        packageTitle.text = packageData.packageName?.findByLanguage(langCode)?.text
        packageDescription.text = packageData.serviceDescription?.findByLanguage(langCode)?.text
        price.text = packageData.price?.findByLanguage(langCode)?.text

        // The listener is replaced on each bind so a click reports the model now bound, not one
        // from an earlier use of this holder.
        itemView.setOnClickListener {
            clickListener.onPackageClick(packagesModel)
        }
    }

    companion object {
        private const val POSTER_WIDTH = 208
    }
}
