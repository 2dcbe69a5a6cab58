/*
 * Passes every details row from the collected flow to the view model's getGracePeriodChangeEvent;
 * detailsRowRepeatCoroutine collects into it.
 */
package app.norvator.tv.norvator.tvapi.details

import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import kotlinx.coroutines.flow.FlowCollector

internal class DetailsRowEmitter(
    private val activity: TvApiDetailsActivity
) : FlowCollector<DetailsAssetRow> {

    override suspend fun emit(it: DetailsAssetRow) {
        activity.viewModel.getGracePeriodChangeEvent(it)
    }
}
