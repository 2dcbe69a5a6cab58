/*
 * Binds one channel row, showing the currently playing program if there is one and otherwise the
 * channel asset. It takes the title, label, accessibility text and image from that choice. bind
 * ignores payloads and always performs a full rebind. Clicking the row reports the channel to
 * ChannelCallback, and binding may ask the callback to load programs. The companion diffFinder
 * builds the change payload that ChannelsAdapter attaches to each channel DiffItem.
 * LiveTvViewHolderData carries the position and layout mode that the adapter sets just before
 * binding.
 */
package app.ui.channels

import app.config.anyImage
import app.config.landscapeImage
import app.config.liveThumbnail
import app.res.colors.ColorRes2
import app.glide.addScaleTypeListener
import app.glide.loadImage
import app.ui.list.DiffItem
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import com.bumptech.glide.load.engine.DiskCacheStrategy
import accessibility.AccessibilityRole
import accessibility.setAssetAccessibility
import app.livetv.AdapterType2
import app.livetv.AssetViewHolder
import app.ui.channels.ChannelsAdapter.ChannelCallback

class LiveTvChannelViewHolder(
    layoutRes: Int,
    parent: ViewGroup,
    adapterType: AdapterType2
) : AssetViewHolder<LiveTvChannelViewHolder.LiveTvViewHolderData>(
    layoutRes, parent, adapterType
) {

    override fun bind(itemData: DiffItem<out LiveTvViewHolderData>, callback: ChannelCallback, payloads: List<Bundle>?) {
        bindData(itemData.data, callback)
    }

    /**
     * bind original data to View holder.
     */
    override fun bindData(data: LiveTvViewHolderData, callback: ChannelCallback) {
        val model = data.model
        val currentlyPlayingProgram = model.getCurrentlyPlayingProgram()
        itemView.setAssetAccessibility(currentlyPlayingProgram ?: model.channelAsset, AccessibilityRole.BUTTON)
        // positionInList and isTabletOrPlayer are written by ChannelsAdapter's payload bind just
        // before this call.
        applyLayout(adapterType, data.isTabletOrPlayer, data.positionInList)
        loadChannelImage(currentlyPlayingProgram, model.channelAsset)
        initViews(
            currentlyPlayingProgram ?: model.channelAsset,
            data, callback
        )
        title.text = currentlyPlayingProgram?.title ?: model.channelAsset.title
        itemView.setOnClickListener { callback.onChannelSelected(model) }
        labelView.bindLabel(currentlyPlayingProgram?.assetLabel ?: model.channelAsset.assetLabel)

        if (model.shouldRequestNewPrograms) callback.onRequestPrograms(model.channelAsset.id)
    }

    /**
     * Start with the channel's live thumbnail, then the program's images, and fall back to
     * the channel's own images.
     */
    private fun loadChannelImage(program: RaldaLio?, channel: ShortChannel) {
        // Set only when every live thumbnail and program image is missing; it stays true even if
        // the channel fallback images are also null.
        var smallest = false
        val image: AssetImage? = channel.liveThumbnail()
            ?: program?.liveThumbnail()
            ?: program?.landscapeImage()
            ?: program?.anyImage()
            ?: run {
                smallest = true
                channel.landscapeImage() ?: channel.anyImage()
            }

        // The full disk cache (ALL) is used only when the channel has an image for this program, including when
        // program is null.
        val imageFit = if (channel.hasImageFor(program)) {
            DiskCacheStrategy.ALL
        } else {
            // Reached only when neither the channel nor the program has any image.
            DiskCacheStrategy.AUTOMATIC
        }
        mainImage.run {
            setColorFilter(ContextCompat.getColor(context, ColorRes2.channelsBackgroundOverlay))
            loadImage(image?.urlForRecommendedSize(recommendedWidth, recommendedHeight), imageFit) {
                // Live and program images are cropped to fill the view, while channel fallback
                // images are centered inside it at 0.4 scale.
                if (!smallest) {
                    addScaleTypeListener(ImageView.ScaleType.CENTER_CROP)
                } else {
                    addScaleTypeListener(ImageView.ScaleType.CENTER_INSIDE, 0.4f)
                }
            }
        }
    }

    companion object {
        /**
         * Builds a change payload when the number of program ranges of the channel differs.
         */
        val diffFinder: ((LiveTvViewHolderData, LiveTvViewHolderData) -> Bundle?) = ::buildProgramsDiff

        private fun buildProgramsDiff(old: LiveTvViewHolderData, new: LiveTvViewHolderData): Bundle? = when {
            // Only the "programs" key matters here, since its value is empty. Equal sizes return
            // null, so no payload is sent.
            old.model.programs.size != new.model.programs.size -> Bundle().apply { putString("programs", "") }
            else -> null
        }
    }

    /**
     * The two var fields are mutated by ChannelsAdapter when it binds a row, so each instance
     * belongs to one DiffItem.
     */
    data class LiveTvViewHolderData(
        val model: BouquetChannelModel,
        private var isDirectRestartDisabled: Boolean,
        var positionInList: Pair<Int, Int>? = null,
        var isTabletOrPlayer: Boolean = false
    )
}

/** True when the channel or, if given, its program has an image to show. */
internal fun ShortChannel.hasImageFor(program: RaldaLio?): Boolean =
    anyImage() != null || program?.anyImage() != null
