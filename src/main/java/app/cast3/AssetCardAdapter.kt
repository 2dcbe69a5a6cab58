/*
 * Feeds a RecyclerView with cast asset cards. setAssets diffs the held list against the incoming
 * one through AssetDiffCallback and pushes the resulting change events to the adapter, then
 * replaces the held contents. onCreateViewHolder inflates each card, caps its poster height and
 * gives the holder the shared AssetDataLoader. onBindViewHolder hands the holder its asset and
 * reports clicks to itemClick by the card's live adapter position.
 */
package app.cast3

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.cache.AssetDataLoader
import app.di3.ViewIds
import app.di3.ViewIds2
import app.resources2.AppResources
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.ui.support.inflateLayout
import app.ui.support.onGlobalLayoutOnce

class AssetCardAdapter(private val assetDataCollector: AssetDataLoader, private val itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<AssetViewHolder>() {

    /**
     * The adapter's own list of displayed assets; setAssets copies elements into it, so later
     * edits to the caller's list are not seen here.
     */
    private val assets = arrayListOf<CastAsset>()

    override fun getItemCount() = assets.size

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        val item = assets[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            // Reports the holder's current position in the adapter.
            val currentPosition = holder.adapterPosition
            // The position is read at click time rather than captured at bind, so a card moved by
            // a later diff reports its new index; clicks on a holder with no position are dropped.
            if (currentPosition != RecyclerView.NO_POSITION) itemClick(currentPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        val view = parent.inflateLayout(ViewIds2.cast_asset_item)
        view.findViewById<View>(ViewIds.iv_poster).apply {
            fitPosterHeight(parent, this as AppCompatImageView)
        }
        return AssetViewHolder(view, assetDataCollector)
    }

    fun setAssets(assets: ArrayList<CastAsset>) {
        // The diff runs against the old contents before they are cleared, so both lists must still
        // be intact at this point.
        DiffUtil.calculateDiff(AssetDiffCallback(this.assets, assets))
            .dispatchUpdatesTo(this)
        this.assets.clear()
        this.assets.addAll(assets)
    }

    // Caps the poster height once the parent is laid out, keeping the dimension ratio.
    private fun fitPosterHeight(parent: ViewGroup, imageView: AppCompatImageView) {
        val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        val maxPosterHeight = parent.context.resources.getDimensionPixelSize(AppResources.cast_poster_max_height)
        parent.onGlobalLayoutOnce {
            if (parent.height > maxPosterHeight) {
                layoutParams.height = maxPosterHeight
                // With a max height of 400 px and a dimensionRatio string that parses as 0.5, the
                // width becomes 200; a ratio string that is not a plain number makes toFloat
                // throw.
                layoutParams.width = (maxPosterHeight * layoutParams.dimensionRatio.toFloat()).toInt()
                imageView.layoutParams = layoutParams
            }
        }
        imageView.layoutParams = layoutParams
    }

    class AssetDiffCallback(
        private val oldList: ArrayList<CastAsset>,
        private val newList: List<CastAsset>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // getOrNull turns out-of-range positions into null, and two nulls compare equal below.
            val oldChannel = oldList.getOrNull(oldItemPosition)
            val newChannel = newList.getOrNull(newItemPosition)
            // Cards count as the same item when both the channel id and the asset id match.
            return oldChannel?.channel?.id == newChannel?.channel?.id && oldChannel?.asset?.id == newChannel?.asset?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only the asset id is compared, so changes to other fields of an item with matching
            // ids do not trigger a rebind.
            return oldList.getOrNull(oldItemPosition)?.asset?.id == newList.getOrNull(newItemPosition)?.asset?.id
        }

    }
}
