/*
 * Suspends while each emitted string map is passed to MapStateCollector for the given activity.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.Flow

internal suspend fun CollectMapFlowCoroutine(
    flow: Flow<Map<String, String>>,
    activity: TvApiDetailsActivity
) {
    flow.collect(MapStateCollector(activity))
}
