/*
 * Binds a playable asset card with a play icon, labels and a title, and starts playback on click.
 * The layout is portrait only for `PORTRAIT` images and landscape for anything else. `bind` sets
 * the static parts synchronously. The play-icon glyph is chosen later, in a coroutine tied to the
 * item view, because the blocked check runs asynchronously. Row data such as feed id, position and
 * playlist is read from the bound adapter on each click, not cached at bind time.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import app.amplitude.UserPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.config.formattedLabel
import app.config.hasGameClock
import app.norvator.tv.norvator.tvapi.library.collection.AssetCardViewHolder
import app.assets.AssetsAdapter
import app.deeplink.startPlayer
import app.extensions.createViewScope
import java.util.Locale
import kotlinx.coroutines.launch
import app.ui.list.RowData
import app.ui.list.ToggleState
import res.R
import tv.norvator.norvator_components.FontImageView

class PlayIconViewHolder(
    parent: ViewGroup,
    viewType: Int,
    adapterType: AdapterType,
    private val adapterImageType: AdapterImageType,
    private val locale: Locale?
) : AssetCardViewHolder(parent, viewType, adapterType) {

    companion object {
        fun resourceFor(adapterImageType: AdapterImageType? = null) = when (adapterImageType) {
            AdapterImageType.PORTRAIT -> R.layout.item_play_icon_portrait
            AdapterImageType.LANDSCAPE -> R.layout.item_play_icon_landscape
            else -> R.layout.item_play_icon_landscape
        }

        private fun handleClick(asset: ShortAsset, callback: AssetsAdapter.Callback, holder: PlayIconViewHolder, view: View) {
            // The click steps run in order and are not exclusive. Assets with a game clock first
            // notify `onAssetClick`. Next, the tracker fields are filled. Trailers then also
            // notify `onItemClick`. Finally, every asset either goes to `onShortClick` (for
            // `ShortShort`) or starts the player in autostart mode. This means a trailer still
            // reaches `startPlayer`.
            if (asset.hasGameClock()) {
                callback.onAssetClick(asset)
            }
            holder.getTracker()?.let {
                it.amplitudeFeedPos = holder.getItemPosition()?.toString()
                it.amplitudeFeedId = holder.getAssetId()
                // The content position is one-based: adapter position 0 is reported as "1".
                it.amplitudeContentPos = (holder.absoluteAdapterPosition + 1).toString()
                it.tvApiDiscoveryRowPosition = holder.getAdapterKey()
                it.amplitudeFeedName = holder.getImageUrl()
            }
            if (asset is ShortTrailer) {
                callback.onItemClick(asset)
            }

            if (asset is ShortShort) {
                callback.onShortClick(asset, holder.getTracker())
            } else {
                holder.context.startPlayer(asset, holder.getSource(), startingPoint = PlayerStartingPoint.AUTOSTART, amplitudeParamsInterface = holder.getTracker())
            }
        }
    }

    private fun getTracker(): UserPreferences? = (bindingAdapter as? AssetsAdapter)?.amplitudeParamsInterface

    private fun getAssetId(): String? = (bindingAdapter as? RowData)?.feedID

    private fun getItemPosition(): Int? = (bindingAdapter as? RowData)?.feedPos?.invoke()

    private fun getImageUrl(): String? = (bindingAdapter as? RowData)?.internalId

    private fun getSource(): String? = (bindingAdapter as? RowData)?.playlist

    private fun getFlag(): Boolean? = (bindingAdapter as? ToggleState)?.hideAssetTitle

    private fun getAdapterKey(): String? = (bindingAdapter as? RowData)?.tvApiPosition

    private val playIcon: FontImageView = itemView.findViewById(R.id.play_icon)
    private val playIconContainer: ConstraintLayout = itemView.findViewById(R.id.play_icon_container)

    private fun bindTitle(shortAsset: ShortAsset, hideTitle: Boolean) {
        title?.apply {
            val label = shortAsset.formattedLabel()
            text = label ?: shortAsset.title
            // The row-wide hide-title flag takes precedence. Otherwise the `hideTitle` argument
            // decides, and `bind` always passes false.
            visibility = when {
                getFlag() == true -> View.GONE
                hideTitle -> View.GONE
                else -> View.VISIBLE
            }
        }
    }

    override fun bind(itemData: ShortAsset, callback: AssetsAdapter.Callback, payloads: List<Bundle>?) {
        itemData.apply {
            updateItemLayout()
            // The glyph is set after the coroutine resumes, so until then the view shows whatever
            // glyph it had from its previous bind.
            itemView.createViewScope().launch {
                if (norvaRenChecker.isAssetBlocked(this@apply)) {
                    playIcon.applyIcon("ea1c")
                } else {
                    playIcon.applyIcon("ea1b")
                }
            }
            // Shorts get no play-icon container. All other asset types show it.
            playIconContainer.visibility = if (this !is ShortShort) View.VISIBLE else View.GONE
            bindAsset(this, adapterImageType, false)
            bindAssetLabels(labelView, timeLabelView, locale)
            itemView.setOnClickListener { handleClick(this, callback, this@PlayIconViewHolder, it) }
            bindTitle(this, false)
            // `finishBinding` runs last, after the image, labels, listener and title are bound.
            // The asynchronous icon update may still complete after it.
            finishBinding()
        }
    }
}
