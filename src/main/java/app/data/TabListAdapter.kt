/*
 * Lists a fixed set of tabs, each shown by a LiveTvViewHolder wrapping a new LiveTvCollectionView.
 * On bind, each holder receives its TabModel, the image type to use, the channel callback, the
 * owners, the adapter type, the player-mode flag and the user preferences. One RecycledViewPool is
 * created for the adapter and handed to every holder. Holders are unbound before RecyclerView
 * recycles them.
 */
package app.data

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.livetv.AdapterType2
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.ui.channels.ChannelsAdapter
import ui.tab.TabModel

class TabListAdapter constructor(
    private val tabModels: List<TabModel>,
    private val adapterCallback: ChannelsAdapter.ChannelCallback,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val lifecycleOwner: LifecycleOwner,
    private val imageType: AdapterImageType,
    private val adapterType: AdapterType2,
    private val isInPlayerMode: Boolean,
    private var amplitudeParamsInterface: UserPreferences?
) : RecyclerView.Adapter<LiveTvViewHolder>() {
    /**
     * A single instance for this adapter, passed to every LiveTvViewHolder that onCreateViewHolder
     * creates.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun getItemCount(): Int = tabModels.size

    override fun onBindViewHolder(holderLiveTv: LiveTvViewHolder, position: Int) {
        val model = tabModels[position]
        // The row's own image type wins; the adapter's imageType applies when collectionRow or its
        // imageType is null.
        val imageType = model.collectionRow?.imageType ?: this.imageType
        holderLiveTv.bind(
            position,
            model,
            imageType,
            adapterCallback,
            viewModelStoreOwner,
            lifecycleOwner,
            adapterType,
            isInPlayerMode,
            amplitudeParamsInterface
        )
    }

    /**
     * viewType is ignored; every row is a new LiveTvCollectionView built from the parent's
     * context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveTvViewHolder {
        return LiveTvViewHolder(
            itemViewLiveTv = LiveTvCollectionView(parent.context),
            viewPool = viewPool
        )
    }

    override fun onViewRecycled(holder: LiveTvViewHolder) {
        // Called before super so the holder is unbound before it goes back to the pool.
        holder.unbind()
        super.onViewRecycled(holder)
    }
}
