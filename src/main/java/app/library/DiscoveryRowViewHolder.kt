/*
 * Binds one discovery row header. The title and the more button text come from the DiscoveryRow
 * given at construction, while the bound ShortAsset only decides what a click on the button does.
 * A ShortNav item goes to the adapter callback's onNavClick, and any other item goes to
 * FragmentNavigator.trackAssetPlay with analytics values read from whichever adapter the holder is
 * bound to at click time.
 */
package app.library

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.amplitude.UserPreferences
import app.norvator.tv.norvator.tvapi.library.collection.AssetCardViewHolder
import app.assets.AssetsAdapter
import app.deeplink.getCurrentPageId
import app.resources.LayoutIds
import app.di3.ViewIds
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.ui.list.RowData
import app.ui.support.setButtonTextOrHide
import com.google.android.material.button.MaterialButton

class DiscoveryRowViewHolder(parent: ViewGroup, viewType: Int, adapterType: AdapterType, private val row: DiscoveryRow) :
    AssetCardViewHolder(parent, viewType, adapterType) {

    companion object {
        fun getLayoutRes() = LayoutIds.discoveryRowItem
    }

    /**
     * Both views are nullable so the holder also works with layouts that lack them; every use
     * below is guarded.
     */
    private val textView: TextView? = itemView.findViewById(ViewIds.discoveryRowTitle)
    private val moreButton: MaterialButton? = itemView.findViewById(ViewIds.discoveryRowMoreButton)

    /**
     * Null when the holder is unbound or its adapter is not an AssetsAdapter; the two getters
     * below follow the same pattern and yield null unless the adapter is a RowData.
     */
    private fun getAmplitudeParams(): UserPreferences? = (bindingAdapter as? AssetsAdapter)?.amplitudeParamsInterface

    private fun getAnalyticsTitle(): String? = (bindingAdapter as? RowData)?.rowTitle

    private fun getAnalyticsSource(): String? = (bindingAdapter as? RowData)?.playlist

    override fun bind(itemData: ShortAsset, callback: AssetsAdapter.Callback, payloads: List<Bundle>?) {
        updateItemLayout()
        textView?.text = row.title

        if (moreButton != null) {
            moreButton.setButtonTextOrHide(row.discoveryRowMore?.title)
            // Set again on every bind, replacing the earlier listener so that a click always acts
            // on the current itemData.
            moreButton.setOnClickListener {
                if (itemData is ShortNav) {
                    callback.onNavClick(itemData, getAmplitudeParams())
                } else {
                    FragmentNavigator.trackAssetPlay(
                        context = moreButton.context,
                        pageId = moreButton.context.getCurrentPageId(),
                        shortAsset = itemData,
                        rowTitle = getAnalyticsTitle(),
                        renderType = row.renderType,
                        playlist = getAnalyticsSource(),
                        internalId = row.internalId
                    )
                }
            }
        }

        itemView.contentDescription = row.discoveryRowMore?.title
    }
}
