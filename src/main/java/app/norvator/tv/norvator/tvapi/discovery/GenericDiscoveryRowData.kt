/*
 * Bundles a discovery row's payload with its view model, lifecycle owner, listeners, position and
 * optional image type.
 */
package app.norvator.tv.norvator.tvapi.discovery

import androidx.lifecycle.LifecycleOwner
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.discovery.DiscoveryViewModel
import java.lang.ref.WeakReference

/**
 * Only the click listener is held weakly; generated equality compares every field, listeners
 * included.
 */
data class GenericDiscoveryRowData<T>(
    val data: T,
    val discoveryViewModel: DiscoveryViewModel,
    val fragmentViewLifecycleOwner: LifecycleOwner,
    val itemClickListener: WeakReference<DiscoveryRowAdapter.RowActionListener>,
    val assetAdapterCallback: DiscoveryRowAdapter.RowRemovalListener,
    val position: Int,
    val imageType: AdapterImageType? = null
)
