/*
 * Binds a card that shows only an asset's title. Each bind sets the title text and the content
 * description, then installs a click handler. A navigation asset is sent to the adapter callback,
 * and any other asset goes to FragmentNavigator.trackAssetPlay with row metadata read from the
 * binding adapter.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.tvapi.library.collection.AssetCardViewHolder
import app.assets.AssetsAdapter
import app.deeplink.getCurrentPageId
import app.di3.ViewIds
import app.di3.ViewIds2
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.ui.list.RowData

internal class TitleAssetViewHolder(parent: ViewGroup, viewType: Int, adapterType: AdapterType, private val internalId: String?) : AssetCardViewHolder(parent, viewType, adapterType) {
    /**
     * This is null when the inflated layout has no ViewIds.title view, and the bind then skips the
     * text.
     */
    private val titleView: TextView? = itemView.findViewById(ViewIds.title)

    override fun bind(itemData: ShortAsset, callback: AssetsAdapter.Callback, payloads: List<Bundle>?) {
        updateItemLayout()
        titleView?.text = itemData.title
        itemView.setOnClickListener { handleClick(itemData, callback, it) }

        // Screen readers announce the title even when titleView is absent.
        itemView.contentDescription = itemData.title
    }

    private fun handleClick(asset: ShortAsset, callback: AssetsAdapter.Callback, view: View) {
        // A ShortNav asset goes to the callback with null as its second argument and is never
        // passed to trackAssetPlay.
        if (asset is ShortNav) {
            callback.onNavClick(asset, null)
        } else {
            FragmentNavigator.trackAssetPlay(
                    context,
                    context.getCurrentPageId(),
                    asset,
                    source,
                    rowRenderType,
                    playlist = titleTag,
                    internalId = internalId,
            )
        }
    }

    /**
     * This is null when the adapter is not RowData, which leaves playlist, render type and source
     * null in the tracking call.
     */
    private val rowData
        get() = (bindingAdapter as? RowData)

    private val titleTag
        get() = rowData?.playlist
    private val rowRenderType: RenderType?
        get() = rowData?.renderType
    private val source: String?
        get() = rowData?.rowTitle

    companion object {
        val viewType: Int
            get() = ViewIds2.titleAsset
    }
}
