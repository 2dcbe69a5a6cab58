/*
 * Collects the enabled-state flow, handing each value to an AssetStateEmitter.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.Flow

internal suspend fun TvApiDetailsActivity.assetStateCollectBlock(state: Flow<DetailsViewModel.EnabledState?>) =
    state.collect(
        AssetStateEmitter(
            this
        )
    )
