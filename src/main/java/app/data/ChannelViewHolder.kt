/*
 * Binds one channel or program asset into a row: its layout, image, title, label, accessibility
 * role and click handling. bindData is the entry point. A live stream is bound as is. Any other
 * asset first sends its id to queryCallback and is then bound with its program view disabled. The
 * image is the asset's live thumbnail, else its landscape image, else any image. When none exists,
 * a fallback is loaded, centered inside the view.
 */
package app.data

import accessibility.AccessibilityRole
import accessibility.setAssetAccessibility
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import app.config.AssetTextUtils
import app.config.anyImage
import app.config.landscapeImage
import app.config.liveThumbnail
import app.extensions.findAssetLabel
import app.glide.addScaleTypeListener
import app.glide.loadImage
import app.livetv.AdapterType2
import app.livetv.AssetViewHolder
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.ui.channels.ChannelsAdapter.ChannelCallback
import app.ui.list.DiffItem
import app.ui.support.loadFallbackIntoView
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Holder for a channel or program asset.
 */
class ChannelViewHolder(viewHolderLayout: Int, parent: ViewGroup, adapterType: AdapterType2) :
    AssetViewHolder<ChannelViewHolder.ChannelViewHolderData>(viewHolderLayout, parent, adapterType) {

    companion object

    /**
     * disableProgramView is only true for assets that are not live streams.
     */
    private fun bindProgram(program: ShortAsset, data: ChannelViewHolderData, callback: ChannelCallback, disableProgramView: Boolean = false) {
        // The layout is applied before the views are filled, and it receives positionInList, which
        // may be null.
        applyLayout(adapterType, data.isTabletOrPlayer, data.positionInList)
        bindImage(program)
        initViews(program, data, callback, disableProgramView)

        title.text = program.title
        labelView.bindLabel(program.findAssetLabel())

        // The listener is replaced on every bind, so a recycled holder always reports the asset it
        // currently shows.
        itemView.setOnClickListener {
            callback.onAssetClicked(program)
        }
    }

    private fun bindImage(program: ShortAsset) {
        val image = (program.liveThumbnail()
            ?: program.landscapeImage()
            ?: program.anyImage())

        // The result is a Glide disk cache strategy, despite its name: ALL when
        // AssetTextUtils.hasAnyImage is true for the asset, otherwise AUTOMATIC.
        val imageFit = if (AssetTextUtils.hasAnyImage(program)) {
            DiskCacheStrategy.ALL
        } else {
            DiskCacheStrategy.AUTOMATIC
        }
        image?.run {
            mainImage.loadImage(
                imageUrl = urlForRecommendedSize(recommendedWidth, recommendedHeight),
                imageFit = imageFit,
                builder = { addScaleTypeListener(ImageView.ScaleType.CENTER_CROP) }
            )
        } ?: mainImage?.run { loadFallbackIntoView(ImageView.ScaleType.CENTER_INSIDE).into(this) }
    }

    /**
     * Payloads are not used; every bind, partial or not, fully rebinds the data.
     */
    override fun bind(itemData: DiffItem<out ChannelViewHolderData>, callback: ChannelCallback, payloads: List<Bundle>?) {
        bindData(itemData.data, callback)
    }

    override fun bindData(data: ChannelViewHolderData, callback: ChannelCallback) {
        val asset = data.asset
        itemView.setAssetAccessibility(asset, AccessibilityRole.BUTTON)
        if (asset.isLiveStream()) {
            bindProgram(asset, data, callback)
        } else {
            // This runs on each bind of a non-live asset, so scrolling it back into view calls
            // queryCallback again with the same id.
            data.queryCallback(asset.id)
            bindProgram(asset, data, callback, true)
        }
    }

    /**
     * Class with data needed for this holder.
     * @property asset - asset of holder
     * @property queryCallback - callback invoked with the id of a non-live asset when it is bound.
     */
    data class ChannelViewHolderData(
        val asset: ShortAsset,
        val queryCallback: (assetId: String) -> Unit,
        var positionInList: Pair<Int, Int>?,
        var isDirectRestartDisabled: Boolean,
        var isTabletOrPlayer: Boolean
    )

}
