/*
 * Suspends while collecting every loading flag into a LoadingFlagCollector bound to the activity.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.Flow

internal suspend fun CollectLoadingFlowCoroutine(
    flow: Flow<Boolean>,
    activity: TvApiDetailsActivity
) {
    flow.collect(LoadingFlagCollector(activity))
}
