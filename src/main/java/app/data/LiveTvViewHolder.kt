package app.data

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.di3.ViewIds
import app.livetv.AdapterType2
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.ui.channels.ChannelsAdapter.ChannelCallback
import ui.tab.TabModel

/**
 * A specialized [RecyclerView.ViewHolder] for handling Live TV content.
 *
 * This ViewHolder binds a [TabModel] and related data to a [LiveTvCollectionView].
 *
 * @property itemView The [LiveTvCollectionView] to which this holder is bound.
 */
class LiveTvViewHolder(
    itemViewLiveTv: LiveTvCollectionView, viewPool: RecyclerView.RecycledViewPool
) : RecyclerView.ViewHolder(itemViewLiveTv) {
    /**
     * Rows share one pool, so channel item views can be reused across rows instead of being
     * inflated per row.
     */
    init {
        // The item view has to contain this RecyclerView id; if it does not, the call on the
        // missing view throws during construction.
        itemView.findViewById<RecyclerView>(ViewIds.collectionRecyclerView)
            .setRecycledViewPool(viewPool)
    }

    /**
     * Binds the ViewHolder to the given parameters for live TV rendering.
     *
     * @param tabModel                The data model for the Live TV tab.
     * @param adapterImageType        The [AdapterImageType] used to render images in the view.
     * @param adapterCallback         A [ChannelCallback] to handle user interactions on Live TV channels.
     * @param viewModelStoreOwner     The [ViewModelStoreOwner] for the view.
     * @param lifecycleOwner          The [LifecycleOwner] for lifecycle-aware components.
     * @param isInPlayerMode          Flag indicating whether the view is in player mode.
     * @param amplitudeParamsInterface The interface for sending analytics events.
     */
    fun bind(
        tabId: Int,
        tabModel: TabModel,
        adapterImageType: AdapterImageType,
        adapterCallback: ChannelCallback,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        adapterType: AdapterType2,
        isInPlayerMode: Boolean,
        amplitudeParamsInterface: UserPreferences?
    ) {
        (itemView as LiveTvCollectionView).bindTab(
                tabId,
                tabModel,
                adapterImageType,
                adapterCallback,
                viewModelStoreOwner,
                lifecycleOwner,
                adapterType,
                isInPlayerMode,
                amplitudeParamsInterface
        )
    }

    /**
     * Stops the row's pending query when the holder is recycled, so a row rebound to another tab
     * does not keep loading the old one.
     */
    fun unbind() {
        (itemView as LiveTvCollectionView).cancelQuery()
    }
}
