/*
 * Turns each Unit signal from a flow into a refresh followed by a reload of the fragment's
 * discovery content. Collection waits until the owner is resumed.
 */
package app.norvator.tv.norvator.tvapi.discovery

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class RefreshLifecycleLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<Unit>,
    private val fragment: DiscoveryFragment,
) {
    suspend fun launch(scope: CoroutineScope) {
        val job = scope.launch(start = CoroutineStart.LAZY) {
            // On every emission the view model's onRefresh runs before loadDiscovery, in that
            // order.
            flow.collect {
                fragment.discoveryViewModel.onRefresh()
                fragment.loadDiscovery()
            }
        }
        owner.withResumed { job.start() }
    }
}
