/*
 * Refreshes the fragment's row chrome each time the flow emits a DiscoveryRow. A lazy job in the
 * caller's scope collects the flow, and it is started only after the lifecycle owner reaches the
 * resumed state.
 */
package app.norvator.tv.norvator.tvapi.discovery

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class DiscoveryRowLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<DiscoveryRow>,
    private val fragment: DiscoveryFragment,
) {
    suspend fun launch(scope: CoroutineScope) {
        val job = scope.launch(start = CoroutineStart.LAZY) {
            // Only data.query is read from the emitted row; everything else comes from current
            // fragment state. The carousel flag is true only when isCarouselRow holds and
            // firstRow's query differs from data.query. A null firstRow counts as differing,
            // unless data.query is null too.
            flow.collect { data ->
                fragment.updateRowChrome(
                    titleRow = fragment.discoveryViewModel.discoveryTitleRow,
                    isOfferAFirstRow = fragment.isOfferHighlightFirst,
                    navAssetTitle = fragment.navAssetTitle,
                    isCarouselFirstRow = fragment.isCarouselRow && fragment.firstRow?.query != data.query,
                )
            }
        }
        owner.withResumed { job.start() }
    }
}
