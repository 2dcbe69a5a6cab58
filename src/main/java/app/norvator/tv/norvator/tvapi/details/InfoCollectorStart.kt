/*
 * Suspends while the flow keeps emitting, refreshing the details list on each emission through a
 * new CurrentAssetCollector.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class InfoCollectorStart(val flow:Flow<Unit>,val activity: TvApiDetailsActivity)
    : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        flow.collect(CurrentAssetCollector(activity))
    }
}
