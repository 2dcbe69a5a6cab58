/*
 * Forwards each non-null current asset to the activity's updateCurrentAsset, dropping nulls;
 * currentAssetRepeatCoroutine collects into it.
 */
package app.norvator.tv.norvator.tvapi.details

import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentAssetEmitter(
    private val activity: TvApiDetailsActivity
) : FlowCollector<CurrentAssetInfo?> {

    override suspend fun emit(it: CurrentAssetInfo?) {
        it?.let { activity.updateCurrentAsset(it) }
    }
}
