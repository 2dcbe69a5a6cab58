/*
 * Collects any flow and uses each emission only as a trigger, ignoring the value itself, then
 * refreshes the adapter's info and redraws.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.FlowCollector
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo

class CurrentAssetCollector<T>(private val activity: TvApiDetailsActivity):FlowCollector<T> {
    // Reloads the current asset info and redraws the whole list
    override suspend fun emit(value: T) {
        val adapter = activity.detailsAdapter
        // The nullable cast passes an unset value through as null, while a value of another type
        // would throw.
        val currentAssetInfo= adapter.currentAssetInfo as CurrentAssetInfo?
        adapter.currentAssetInfo = activity.viewModel.loadCurrentAssetInfo(currentAssetInfo)
        adapter.notifyDataSetChanged()

    }
}
