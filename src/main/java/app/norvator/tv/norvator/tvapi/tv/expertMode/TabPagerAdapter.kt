/*
 * Turns a fixed list of TabModel entries into pager pages, one ExpertModeView per position, all
 * bound with the same owners, listener and played asset. Every page's inner row RecyclerView uses
 * one shared RecycledViewPool, so asset item views can be reused across pages. Binding passes the
 * position as the tab id, and recycling a page cancels its query before the holder is reused.
 */
package app.norvator.tv.norvator.tvapi.tv.expertMode

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.tv.comons.CollectionRowView
import ui.tab.TabModel
import views.R

class TabPagerAdapter(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val lifecycleOwner: LifecycleOwner,
    private val tabModels: List<TabModel>,
    private val adapterCallback: ExpertModeView.ExpertModeListener,
    private val shortAsset: ShortAsset
) : RecyclerView.Adapter<TabPagerAdapter.TabViewHolder>() {

    /**
     * One pool per adapter, shared by the row of every page it creates.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder =
        TabViewHolder(ExpertModeView(parent.context), viewPool)

    override fun getItemCount(): Int = tabModels.size

    override fun onBindViewHolder(holderLiveTv: TabViewHolder, position: Int) {
        // Position doubles as the tab id, so ids run from 0 to tabModels.size minus one.
        holderLiveTv.bind(position, tabModels[position], viewModelStoreOwner, lifecycleOwner, adapterCallback, shortAsset)
    }

    override fun onViewRecycled(holder: TabViewHolder) {
        // Cancelling here stops the old tab's query before this page is rebound to a different
        // tab.
        holder.release()
        super.onViewRecycled(holder)
    }

    class TabViewHolder(itemView: ExpertModeView, viewPool: RecyclerView.RecycledViewPool) : RecyclerView.ViewHolder(itemView) {

        init {
            // Looks up the row RecyclerView inside ExpertModeView's layout by id, so that layout
            // must contain a view with that id.
            itemView.findViewById<RecyclerView>(R.id.recyclerView).setRecycledViewPool(viewPool)
        }

        fun bind(
            tabId: Int,
            tabModel: TabModel,
            viewModelStoreOwner: ViewModelStoreOwner,
            lifecycleOwner: LifecycleOwner,
            callback: ExpertModeView.ExpertModeListener,
            shortAsset: ShortAsset
        ) {
            (itemView as ExpertModeView).bindTabModel(tabId, tabModel, viewModelStoreOwner, lifecycleOwner, callback, shortAsset)
        }

        fun release() {
            (itemView as CollectionRowView).cancelQuery()
        }
    }
}
