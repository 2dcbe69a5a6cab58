/*
 * Hosts a NavAssetsView as one row of an outer RecyclerView and passes row data into it. Analytics
 * parameters come from the bound adapter only when that adapter is a CollectionRowAdapter, and are
 * null otherwise.
 */
package app.library.collections

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow

class NavAssetsViewHolder(itemView: NavAssetsView) : RecyclerView.ViewHolder(itemView) {
    private val adapterSubtitleProvider get() = (bindingAdapter as? CollectionRowAdapter)?.amplitudeParams
    init {
        // Kept out of recycling so each bound NavAssetsView keeps its own grid and observers.
        setIsRecyclable(false)
    }
    fun bindCollection(
        collectionRow: CollectionRow,
        imageType: AdapterImageType,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner
    ) {
        val collectionView = itemView as NavAssetsView
        // Clearing the pool stops the inner grid from sharing any pool set on it, so it falls back
        // to a pool of its own.
        collectionView.findViewById<RecyclerView>(ViewIds.recyclerView).setRecycledViewPool(null)
        collectionView.bind(collectionRow, imageType, viewModelStoreOwner, lifecycleOwner, adapterSubtitleProvider)
    }
}
