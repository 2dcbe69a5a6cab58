/*
 * Resets the activity's view-model rows whenever a non-null enabled state arrives.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.FlowCollector

internal class AssetStateEmitter(
    private val activity: TvApiDetailsActivity
) : FlowCollector<DetailsViewModel.EnabledState?> {

    override suspend fun emit(it: DetailsViewModel.EnabledState?) {
        // The state's contents are not inspected.
        it?.let {
            activity.viewModel.resetRows()
        }
    }
}
