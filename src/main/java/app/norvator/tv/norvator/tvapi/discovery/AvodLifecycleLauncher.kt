/*
 * Pushes each AvodData item from a flow into the fragment's ad banner, together with the
 * fragment's banner listener. Collection runs in a lazy job created in the caller's scope.
 */
package app.norvator.tv.norvator.tvapi.discovery

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.avod.AvodData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class AvodLifecycleLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<AvodData>,
    private val fragment: DiscoveryFragment,
) {
    suspend fun launch(scope: CoroutineScope) {
        val job = scope.launch(start = CoroutineStart.LAZY) {
            flow.collect { item ->
                fragment.adBannerView?.setAvodData(item, fragment.bannerListener)
            }
        }
        // The job starts only once the owner is resumed. If the owner is destroyed first,
        // withResumed throws and the job never starts. A null adBannerView simply drops that item.
        owner.withResumed { job.start() }
    }
}
