/*
 * Binds a landscape asset card. On each bind it sets the asset and time labels, the title, the
 * card body and a landscape image, and it installs a click handler. Row metadata comes from the
 * binding adapter through the RowData, AssetsAdapter and ToggleState casts. The getters are read
 * again on each access, so they follow whichever adapter currently holds the holder. A click fills
 * the adapter's tracking parameters and then calls FragmentNavigator.trackAssetPlay.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.amplitude.UserPreferences
import app.norvator.tv.norvator.tvapi.library.collection.AssetCardViewHolder
import app.assets.AssetsAdapter
import app.deeplink.getCurrentPageId
import app.di3.ViewIds2
import app.extensions.createViewScope
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import kotlinx.coroutines.launch
import app.ui.list.RowData
import app.ui.list.ToggleState
import java.util.Locale

internal class LandscapeCardViewHolder(
        parent: ViewGroup,
        adapterType: AdapterType,
        private val locale: Locale?,
) : AssetCardViewHolder(parent, viewType, adapterType) {

    private fun bindItem(asset: ShortAsset) {
        updateItemLayout()

        asset.bindAssetLabels(labelView, timeLabelView, locale)
        // The title and resetAssetState run in a coroutine from the item view's scope, not inline
        // with the rest of the bind.
        itemView.createViewScope().launch {
            this@LandscapeCardViewHolder.bindTitle(asset)
        }
        labelView?.apply {
            // The label stays visible only when hideAssetLabels is exactly false; a null value,
            // which occurs when the adapter is not a ToggleState, also hides it.
            isVisible = showTitle == false && isVisible
        }

        bindAssetCard(asset)

        this.bindAssetCardImage(asset, AdapterImageType.LANDSCAPE, false)

        itemView.setOnClickListener {
            onItemClick(asset, it)
        }
    }

    private fun onItemClick(asset: ShortAsset, view: View) {
        // The tracker is filled before trackAssetPlay, which receives it as
        // amplitudeParamsInterface; the content position is one-based, so adapter position 0
        // becomes "1".
        tracker?.apply {
            amplitudeFeedPos = rowPosition?.toString()
            amplitudeFeedId = rowKey
            amplitudeContentPos = (absoluteAdapterPosition + 1).toString()
            tvApiDiscoveryRowPosition = rowName
            amplitudeFeedName = rowTag
        }
        FragmentNavigator.trackAssetPlay(
                context,
                context.getCurrentPageId(),
                asset,
                source,
                rowRenderType,
                true,
                playlist = rowTitle,
                amplitudeParamsInterface = tracker,
                internalId = rowTag
        )
    }

    /**
     * This is null when the adapter is not RowData, and in that case every row value derived from
     * it is null.
     */
    private val rowData
        get() = (bindingAdapter as? RowData)

    private val tracker: UserPreferences?
        get() = (bindingAdapter as? AssetsAdapter)?.amplitudeParamsInterface
    private val rowKey: String?
        get() = rowData?.feedID
    private val rowPosition: Int?
        get() = rowData?.feedPos?.invoke()
    private val rowTag: String?
        get() = rowData?.internalId
    private val rowTitle: String?
        get() = rowData?.playlist
    private val rowRenderType: RenderType?
        get() = rowData?.renderType
    private val source: String?
        get() = rowData?.rowTitle
    private val showTitle
        get() = (bindingAdapter as? ToggleState)?.hideAssetLabels
    private val isHiddenTitle
        get() = (bindingAdapter as? ToggleState)?.hideAssetTitle
    private val rowName: String?
        get() = rowData?.tvApiPosition

    private fun bindTitle(shortAsset: ShortAsset) {
        titleText?.apply {
            // The title is hidden only when hideAssetTitle is true; a null value leaves it
            // visible.
            isVisible = isHiddenTitle != true
            text = shortAsset.title
        }
        resetAssetState()
    }

    override fun bind(itemData: ShortAsset, callback: AssetsAdapter.Callback, payloads: List<Bundle>?) {
        bindItem(itemData)
    }

    companion object {
        val viewType = ViewIds2.landscapeCard
    }

}
