/*
 * Adapts owner and collection pairs for a RecyclerView and keeps its own list, which submitOwners
 * replaces wholesale. Every view holder it creates shares one click subject and pushes its adapter
 * position into it. ownerClickStream turns those positions into the matching pairs by looking them
 * up at the moment each click arrives.
 */
package owners

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.norvator.tv.norvator.tvapi.library.collection.AssetCardViewHolder
import app.di3.R
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.ui.support.inflateLayout
import io.reactivex.Observable
import subjects.ClickSubject

class OwnerListAdapter(
        private val recommendedWidthForRegular: Int,
        private val adapterImgType: AdapterImageType,
) : ListAdapter<AssetOwner, OwnerViewHolder>(OwnerDiffCallback()) {

    class OwnerDiffCallback : DiffUtil.ItemCallback<AssetOwner>() {
        /**
         * Owners are the same item when their ids match.
         */
        override fun areItemsTheSame(oldItem: AssetOwner, newItem: AssetOwner): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: AssetOwner, newItem: AssetOwner): Boolean {
            // Contents count as unchanged when only the names match.
            return oldItem.name == newItem.name
        }
    }

    /**
     * Shared by every created holder, so one stream carries clicks from all rows.
     */
    private val ownerClicks = ClickSubject.create<Int>()

    private val owners = mutableListOf<Pair<AssetOwner, CollectionRow>>()

    fun submitOwners(owners: List<Pair<AssetOwner, CollectionRow>>) {
        this.owners.clear()
        this.owners.addAll(owners)
        // Every row is rebound, with no per-item diffing.
        this.notifyDataSetChanged()
    }

    /**
     * Equals the list size, which is 0 when the list is empty.
     */
    override fun getItemCount(): Int = if (owners.isNotEmpty()) owners.size else 0

    override fun onBindViewHolder(assetOwnerViewHolder: OwnerViewHolder, position: Int) {
        assetOwnerViewHolder.bind(owners[position].first)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OwnerViewHolder {
        val view: View = viewGroup.inflateLayout(R.layout.item_owner)
        // The calculated value becomes the holder's height, while recommendedWidthForRegular sets
        // its width.
        val itemWidth = AssetCardViewHolder.widthCalculator.calculate(viewGroup.parent as ViewGroup, adapterImgType, recommendedWidthForRegular)
        return OwnerViewHolder(view, ownerClicks, recommendedWidthForRegular, itemWidth)
    }

    /**
     * A clicked position that no longer indexes this list when the click arrives is ignored.
     */
    private fun ownerAt(index: Int) =
            if (index in owners.indices) Observable.just(owners[index]) else Observable.empty<Pair<AssetOwner, CollectionRow>>()

    /**
     * Positions are resolved lazily; for example, a click at position 3 while only two owners
     * remain emits nothing.
     */
    fun ownerClickStream() = ownerClicks.flatMap(::ownerAt)
}
