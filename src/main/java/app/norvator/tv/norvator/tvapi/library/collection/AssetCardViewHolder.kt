package app.norvator.tv.norvator.tvapi.library.collection

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.assets.AssetsAdapter
import app.channel.bouquet.StopMarkerRepository
import app.di2.Translator
import app.di3.ViewIds
import app.extensions.createViewScope
import app.glide.loadImageOrHide
import app.livetv.resolveAssetImageUrl
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getImageBasedOnAdapterTypeOrNull
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.ui.images.ImageWidthCalculator
import app.ui.list.BaseHolder
import app.ui.list.ImageConfig
import app.ui.list.RowData
import app.ui.support.inflateLayout
import app.vallenor.ParentalControlChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the asset cards in collection, library and asset lists. viewType is the layout resource
 * the card inflates. Sizes come from the bound adapter when it is an [ImageConfig].
 */
abstract class AssetCardViewHolder(
    private val parentView: ViewGroup,
    viewType: Int,
    protected val adapterType: AdapterType,
) : BaseHolder<ShortAsset, AssetsAdapter.Callback>(parentView.inflateLayout(viewType)) {

    protected val title: TextView? = itemView.findViewById(ViewIds.title)
    protected val titleText: TextView? = itemView.findViewById(ViewIds.titleText)
    protected val subtitle: TextView? = itemView.findViewById(ViewIds.subtitle)
    protected val labelView: TextView? = itemView.findViewById(ViewIds.label)
    protected val timeLabelView: TextView? = itemView.findViewById(ViewIds.timeLabel)
    protected val mainImage: ImageView = itemView.findViewById(ViewIds.mainImage)
    protected val ownerIcon: ImageView? = itemView.findViewById(ViewIds.ownerIcon)
    private var ownerIconJob: Job? = null
    protected val checkableIcon: ImageView? = itemView.findViewById(ViewIds.checkableIcon)
    protected val selectView: View? = itemView.findViewById(ViewIds.selectView)

    /** A new scope on each read; it ends when the card leaves the window. */
    protected val scope: CoroutineScope
        get() = itemView.createViewScope()

    protected val translator: Translator by lazy { ExApplication.component.translations() }

    protected val norvaRenChecker: ParentalControlChecker by lazy { ExApplication.component.provideParentalControlChecker() }

    protected val markersController: StopMarkerRepository by lazy { ExApplication.component.provideStopMarkerRepository() }

    protected val imageType: AdapterImageType
        get() = (bindingAdapter as? ImageConfig)?.imageType ?: AdapterImageType.PORTRAIT

    private val recommendedWidth: Int
        get() = (bindingAdapter as? ImageConfig)?.recommendedWidth ?: 0

    /**
     * A horizontal row fixes the card width to the adapter's width; every layout then sizes the
     * main image to that width at the image type's ratio. Without a width the layout is kept.
     */
    fun updateItemLayout() {
        val width = recommendedWidth
        if (width <= 0) return
        if (adapterType == AdapterType.HORIZONTAL) {
            itemView.updateLayoutParams<RecyclerView.LayoutParams> { this.width = width }
        }
        (mainImage.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.height = widthCalculator.calculate(parentView, imageType, width)
            it.dimensionRatio = null
            mainImage.layoutParams = it
        }
    }

    fun setCheckedState(checked: Boolean) {
        checkableIcon?.isSelected = checked
    }

    /** The check icon shows only while the screen is in edit mode. */
    fun updateCheckableVisibility(mode: ComponentFragment.ScreenMode?) {
        checkableIcon?.isVisible = mode == ComponentFragment.ScreenMode.EDIT
    }

    /** Clears what a selection animation left on the card. */
    fun resetItemState() {
        selectView?.animate()?.cancel()
        selectView?.alpha = 0f
    }

    fun resetAssetState() = resetItemState()

    fun finishBinding() = resetItemState()

    /** Check state and check icon from the bound AssetsAdapter and the row's screen mode. */
    fun bindAssetState(asset: ShortAsset) {
        setCheckedState((bindingAdapter as? AssetsAdapter)?.checkStateMap?.get(asset.id) == true)
        updateCheckableVisibility((bindingAdapter as? RowData)?.mode)
    }

    /** A show-more card shows no labels. */
    fun setAssetVisibility(asset: ShortAsset, showMore: Boolean) {
        if (showMore) {
            labelView?.isVisible = false
            timeLabelView?.isVisible = false
        }
    }

    fun bindAsset(asset: ShortAsset, adapterImageType: AdapterImageType?, showMore: Boolean) {
        bindAssetCard(asset)
        bindAssetCardImage(asset, adapterImageType, showMore)
    }

    /** Owner icon from the asset's first overlay; hidden when there is none. */
    fun bindAssetCard(asset: ShortAsset) {
        itemView.contentDescription = asset.title
        val icon = ownerIcon ?: return
        ownerIconJob?.cancel()
        ownerIconJob = icon.createViewScope().launch {
            icon.loadImageOrHide(resolveAssetImageUrl(asset.overlays.firstOrNull(), ExApplication.component.provideAssetDataLoader(), asset))
        }
    }

    /** The image of the given type, sized to the adapter's width when known, else to the view. */
    fun bindAssetCardImage(asset: ShortAsset, adapterImageType: AdapterImageType?, showMore: Boolean) {
        val image = asset.images.getImageBasedOnAdapterTypeOrNull(adapterImageType)
        val width = recommendedWidth
        val url = if (width > 0 && image != null) {
            image.urlForRecommendedSize(width, widthCalculator.calculate(parentView, adapterImageType ?: imageType, width))
        } else {
            image.urlForViewOrNull(mainImage)
        }
        mainImage.loadImageOrHide(url)
    }

    /** A navigation card's icon goes where an owner icon would; null hides it. */
    fun bindIconAsset(asset: ShortAsset, image: AssetImage?) {
        itemView.contentDescription = asset.title
        ownerIcon?.loadImageOrHide(image?.getUrl())
    }

    /** Screen readers hear the prefix (e.g. the rank) before the title. */
    fun setTitlePrefix(prefix: String) {
        itemView.contentDescription = prefix + (titleText?.text ?: title?.text ?: "")
    }

    companion object {
        val widthCalculator = ImageWidthCalculator
    }
}
