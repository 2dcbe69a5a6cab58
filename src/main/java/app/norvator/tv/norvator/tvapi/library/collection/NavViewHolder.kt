/*
 * Binds one navigation tile in an asset row: a title, an optional icon or overlay, and a main
 * image. It lays these out by moving three guidelines. `bind` only acts on `ShortNav` assets. It
 * sets the title text first, so that `bindIcon` can use whether the title is blank to choose the
 * guideline layout. The row settings (tracker, positions, sizes, hide-title flag) are read on
 * demand from whichever `bindingAdapter` implements `AssetsAdapter`, `RowData`, `ImageConfig` or
 * `ToggleState`; each getter yields null when the adapter lacks that interface. A click first
 * fills the tracker's feed fields, then passes the tracker to `onNavClick`, then sends the
 * analytics events.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import app.amplitude.UserPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.extensions.takeNotBlank
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.getIconAndPickQuality
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQualityWithoutFallback
import app.norvator.tv.norvator.model.tvapi.getImageBasedOnAdapterTypeOrNull
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.tvapi.library.collection.AssetCardViewHolder
import app.assets.AssetsAdapter
import app.deeplink.getCurrentPageId
import app.deeplink.getFloatResource
import app.member.icons.DisplayUtils
import app.extensions.isNotNullAndNotEmpty
import app.glide.loadImageOrHide
import java.util.Locale
import app.ui.list.ImageConfig
import app.ui.list.RowData
import app.ui.list.ToggleState
import res.R
import app.resources2.AppResources

class NavViewHolder(
    private val parent: ViewGroup,
    adapterType: AdapterType,
    viewType: Int,
    private val rowTitle: String?,
    private val renderType: RenderType?,
    private val internalId: String?
) : AssetCardViewHolder(parent, viewType, adapterType) {

    companion object {
        private val viewType_16_9 = R.layout.item_nav_16_9
        private val viewType_4_3 = R.layout.item_nav_4_3
        private val viewType_27_40 = R.layout.item_nav_27_40
        private val viewType_3_4 = R.layout.item_nav_3_4

        fun viewType16x9() = viewType_16_9
        fun viewType4x3() = viewType_4_3
        fun viewType27x40() = viewType_27_40
        fun viewType3x4() = viewType_3_4

        private fun navTitle(asset: ShortAsset) = (asset as ShortNav).title

        /**
         * The order matters. `reportTracking` writes the row and position fields into the tracker
         * before `onNavClick` receives that same tracker. The impression, row and discovery events
         * are sent only afterwards, and only when `rowTitle` is set.
         */
        private fun handleClick(holder: NavViewHolder, callback: AssetsAdapter.Callback, asset: ShortAsset, v: View) {
            holder.reportTracking()
            (asset as ShortNav).let { short ->
                callback.onNavClick(short, holder.getTracker())
                holder.bindTracking(short)
            }
        }
    }

    private fun getTracker(): UserPreferences? = (bindingAdapter as? AssetsAdapter)?.amplitudeParamsInterface

    private fun getRowPosition(): Int? = (bindingAdapter as? RowData)?.feedPos?.invoke()

    /**
     * The label is one-based: adapter position 0 gives "1". A holder with no position (-1) gives
     * "0".
     */
    private fun getPositionLabel() = (absoluteAdapterPosition + 1).toString()

    private fun getMaxItems(): Int? = (bindingAdapter as? ImageConfig)?.recommendedWidth

    private fun getIsTitleHidden(): Boolean? = (bindingAdapter as? ToggleState)?.hideAssetTitle

    private fun getTvApiPosition(): String? = (bindingAdapter as? RowData)?.tvApiPosition

    private fun getAdapterImageHeightOrNull(): Int? = (bindingAdapter as? ImageConfig)?.calculatedHeight

    private fun bindImage(shortAsset: ShortAsset, adapterImageType: AdapterImageType?) {
        // Only tablets showing a Banner row take the banner path. That path picks the banner image
        // with no fallback and overrides the image's dimension ratio with a float resource. Every
        // other case picks the image that matches the adapter image type.
        val isTabletLandscape = DisplayUtils.isTabletDevice(parent.context) && renderType == RenderType.Banner
        val nav = if (isTabletLandscape) shortAsset.images.getImageAndPickQualityWithoutFallback(AssetImageType.BANNER) else shortAsset.images.getImageBasedOnAdapterTypeOrNull(adapterImageType)
        if (isTabletLandscape) {
            val constraintLayout = mainImage.layoutParams as ConstraintLayout.LayoutParams
            constraintLayout.dimensionRatio = parent.resources.getFloatResource(AppResources.DimenIds.resLowerW).toString()
        }

        var imageUrl: String? = null
        val maxItems = getMaxItems()
        val adapterImageHeight = getAdapterImageHeightOrNull()
        // A size-specific URL is tried only when the adapter provides both the item count and the
        // computed height. If either is missing, or the nav image yields no URL, the URL is
        // derived from the image view itself. `loadImageOrHide` is then given that URL, which may
        // still be null.
        if (maxItems != null && adapterImageHeight != null) {
            imageUrl = nav?.urlForRecommendedSize(maxItems, adapterImageHeight)
        }
        if (imageUrl == null) {
            imageUrl = nav.urlForViewOrNull(mainImage)
        }
        mainImage.loadImageOrHide(imageUrl)
    }

    /**
     * These are nullable because a layout may lack a guideline. `applyLayout` then skips the
     * missing one.
     */
    private val guidelineTop: Guideline? = itemView.findViewById(R.id.guideline_top)
    private val guidelineMiddle: Guideline? = itemView.findViewById(R.id.guideline_middle)
    private val guidelineBottom: Guideline? = itemView.findViewById(R.id.guideline_bottom)

    private fun bindIcon(shortAsset: ShortNav, title: String) {
        val icon = shortAsset.images.getIconAndPickQuality(AssetImageSize.AUTOMATICALLY_RESIZABLE)
        // An icon counts only if the picked image really has type ICON. Any other image returned
        // here is not bound as an icon, but it still counts as not having an icon for the layout.
        val hasIcon = icon?.type == AssetImageType.ICON
        bindIconAsset(shortAsset, image = if (hasIcon) icon else null)
        bindImage(shortAsset, imageType)
        val hasIconOrOverlay = shortAsset.overlays.isNotNullAndNotEmpty() || hasIcon
        applyTitleLayout(title.isNotBlank(), hasIconOrOverlay)
    }

    private fun bindTracking(shortAsset: ShortNav) {
        rowTitle?.let {
            reportImpression(it, shortAsset)
            reportRow(it, renderType, shortAsset)
            // The comparison is against the lowercase string "discovery", so a component with any
            // other casing does not trigger the discovery event.
            val discovery = shortAsset.component == "DISCOVERY".lowercase(Locale.ROOT)
            if (discovery) {
                sendDiscoveryEvent(shortAsset)
            }
        }
    }

    private fun applyTitleLayout(titleIsNotBlank: Boolean, hasIconOrOverlay: Boolean) {
        // Example: a title plus an icon gives guidelines 0.15/0.55/0.85 and one title line. A
        // title alone fills the tile (0/0/1, two lines). An icon alone gives 0.275/0.725/0.725.
        // When neither is present, no branch runs, so a recycled view keeps the guideline percents
        // and max lines from its previous bind.
        when {
            titleIsNotBlank && hasIconOrOverlay -> applyLayout(0.15f, 0.55f, 0.85f, maxLines = 1)
            titleIsNotBlank -> applyLayout(0f, 0f, 1f)
            hasIconOrOverlay -> applyLayout(0.275f, 0.725f, 0.725f)
        }
    }

    private fun reportTracking() {
        getTracker()?.let {
            it.amplitudeFeedPos = getRowPosition()?.toString()
            it.amplitudeFeedId = rowTitle
            it.amplitudeContentPos = getPositionLabel()
            it.previousPage = itemView.context.getCurrentPageId()
            it.tvApiDiscoveryRowPosition = getTvApiPosition()
            it.amplitudeFeedName = internalId
        }
    }

    private fun applyLayout(guidelineTopPercent: Float, guidelineMiddlePercent: Float, guidelineBottomPercent: Float, maxLines: Int = 2) {
        guidelineTop?.setGuidelinePercent(guidelineTopPercent)
        guidelineMiddle?.setGuidelinePercent(guidelineMiddlePercent)
        guidelineBottom?.setGuidelinePercent(guidelineBottomPercent)
        // The title text size scales with the row: it is 20% of the adapter image height in
        // pixels. For example, a height of 200 px gives 40 px text. Without a height, the size
        // from the layout is kept.
        getAdapterImageHeightOrNull()?.let {
            title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (it * 0.2).toFloat())
        }
        title?.maxLines = maxLines
    }

    private fun sendDiscoveryEvent(shortAsset: ShortNav) {
        ExApplication.dependencies
            .getGoogleConsentManager()
            .eventPageTransition(context.getCurrentPageId(),
                shortAsset.component,
                getTracker(),
                shortAsset.component,
                shortAsset.internalTitle)
    }

    private fun reportImpression(title: String, shortAsset: ShortNav) {
        ExApplication.dependencies
            .screenTracker
            .eventDiscoveryAssetClicked(
                itemView.context.getCurrentPageId(),
                title,
                shortAsset.internalTitle ?: shortAsset.title,
                getRowPosition()?.toString(),
                getPositionLabel(),
                true
            )
    }

    private fun reportRow(title: String, renderType: RenderType?, shortAsset: ShortNav) {
        ExApplication.dependencies
            .getGoogleConsentManager()
            .eventRowClicked(title,
                renderType,
                internalId,
                itemView.context.getCurrentPageId(),
                shortAsset,
                getTracker())
    }

    override fun bind(shortAsset: ShortAsset, callback: AssetsAdapter.Callback, payloads: List<Bundle>?) {
        (shortAsset as? ShortNav)?.run {
            updateItemLayout()
            // The translation of `label` is used when available; otherwise the nav title is used.
            // When the row hides titles, the shown text becomes empty. That hides the title view
            // and makes `bindIcon` pick a layout without a title.
            val originalText = translator.translateOrElse(label) {
                navTitle(this)
            }

            val translatedText = if (getIsTitleHidden() == true) {
                ""
            } else {
                originalText
            }

            this@NavViewHolder.title?.text = translatedText
            this@NavViewHolder.title?.visibility = if (translatedText.isBlank()) View.GONE else View.VISIBLE

            bindIcon(this, translatedText)

            // A new listener replaces the one from the previous bind, so a recycled holder clicks
            // with the current asset and callback.
            itemView.setOnClickListener { handleClick(this@NavViewHolder, callback, shortAsset, it) }
            // Accessibility uses the first non-blank of: the untranslated-or-translated text, the
            // component title, and the alt text. If all are blank it falls back to the internal
            // title. The text is used even when the visible title is hidden.
            itemView.contentDescription = originalText.takeNotBlank ?: componentTitle.takeNotBlank ?: altText.takeNotBlank ?: internalTitle
        }
    }
}
