/*
 * Shows one suggested asset in a RecyclerView row. Binding sizes the image and loads a darkened
 * portrait picture and the owner logo. It sets the title at once and fills the subtitle later from
 * a coroutine tied to the item view. Clicks go to SuggestionCallback.playAsset with the playlist.
 * The image width depends on orientation and on how many items the adapter holds.
 */
package di.injectors

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import app.cache.AssetDataLoader
import app.config.portraitImage
import app.deeplink.isLandscape
import app.deeplink.space
import app.di2.Translator
import app.di3.ViewIds
import app.discovery.ImageSizer
import app.extensions.createViewScope
import app.resources2.AppResources
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.urlForRecommendedWidthOrNull
import app.ui.support.loadAssetLogo
import app.ui.support.loadImage
import app.ui.support.setLayoutSize
import app.ui.support.subtitleFor
import glide.transform.DarkenTransformation
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * This is the number of columns the portrait width is split into, and also the minimum item count
 * before that split is used.
 */
private const val SUGGESTIONS_COLUMNS_COUNT = 3

internal class AssetViewHolder(
        private val assetDataCollector: AssetDataLoader,
        private val translator: Translator,
        private val locale: Locale,
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.postRoleAccessibility(AccessibilityRole.BUTTON)
    }

    private fun getImageWidth(): Int {
        val itemCount = bindingAdapter?.itemCount
        // In portrait with at least three items, the width comes from dividing the screen into
        // three columns, passing the negated space value. In landscape, with fewer items, or with
        // no attached adapter (null count), the fixed lower_v0 dimension is used instead.
        return if (!itemView.context.isLandscape() && itemCount != null && itemCount >= SUGGESTIONS_COLUMNS_COUNT) {
            ImageSizer.calculateItemWidth(itemView.context, SUGGESTIONS_COLUMNS_COUNT, -itemView.context.space)
        } else {
            itemView.context.resources.getDimensionPixelSize(AppResources.lower_v0)
        }
    }

    private val assetTitle: TextView = itemView.findViewById(ViewIds.resIdw)
    private val assetSubtitle: TextView = itemView.findViewById(ViewIds.resIdv)
    private val mainImage: AppCompatImageView = itemView.findViewById(ViewIds.resIdu4)
    private val ownerIcon: ImageView = itemView.findViewById(ViewIds.resIdD5)

    private fun loadImages(asset: ShortAsset) {
        val width = getImageWidth()
        mainImage.setLayoutSize(width)
        // The URL picked for the measured width may be null, and loadImage is then given null.
        val imageUrl = asset.portraitImage().urlForRecommendedWidthOrNull(width)
        mainImage.loadImage(imageUrl) {
            transform(DarkenTransformation())
        }
        ownerIcon.loadAssetLogo(assetDataCollector, asset)
    }

    fun bind(asset: ShortAsset, suggestionCallback: SuggestionCallback, seriesGrouped: Boolean, playlist: String?) {

        loadImages(asset)

        assetTitle.text = asset.title
        assetSubtitle.visibility = View.VISIBLE
        // Clearing the text before the async load keeps a recycled row from showing the previous
        // asset's subtitle while the new one is computed.
        assetSubtitle.text = ""
        itemView.createViewScope().launch {
            assetSubtitle.text = asset.subtitleFor(translator, locale, seriesGrouped)
        }

        // The listener is replaced on every bind, so a recycled row only reports the asset it
        // currently shows.
        itemView.setOnClickListener {
            notifySuggestionSelected(suggestionCallback, asset, playlist, it)
        }
    }

    private fun notifySuggestionSelected(suggestionCallback: SuggestionCallback, asset: ShortAsset, playlist: String?, itemView: View) {
        suggestionCallback.playAsset(asset, playlist)
    }

}
