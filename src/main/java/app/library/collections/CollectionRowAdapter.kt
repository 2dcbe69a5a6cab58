/*
 * RecyclerView adapter that gives each CollectionRow a NavAssetsViewHolder, and each holder binds
 * its row with the shared view-model and lifecycle owners.
 */
package app.library.collections

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow

class CollectionRowAdapter(
    private val collectionRows: List<CollectionRow>,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val lifecycleOwner: LifecycleOwner,
    private val imageType: AdapterImageType,
    val amplitudeParams: UserPreferences
) : RecyclerView.Adapter<NavAssetsViewHolder>() {

    override fun getItemCount() = collectionRows.size

    override fun onBindViewHolder(holder: NavAssetsViewHolder, position: Int) {
        val collection = collectionRows[position]
        // A row's own imageType wins, and the adapter-wide imageType applies only when the row's
        // is null, so a row without one gets the constructor value.
        holder.bindCollection(
            collection,
            collection.imageType ?: imageType,
            viewModelStoreOwner,
            lifecycleOwner
        )
    }

    /**
     * Every view type gets the same kind of holder, wrapping a new NavAssetsView built from the
     * parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NavAssetsViewHolder(
            NavAssetsView(
                context = parent.context
            )
        )
}
