package downloads.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Passes every emitted progress map to the adapter from a lazily started child job
 * that is started once [lifecycleOwner] is at least resumed.
 */
fun OfflineDownloadsFragment.resumedMapLauncher(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<Map<String, Int>>
): suspend CoroutineScope.() -> Unit = {
    val resumedCollectLauncher = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        // Each map is copied into a new HashMap before reaching the adapter; emissions are dropped
        // while adapter is null.
        flow.collect { map ->
            adapter?.setProgressStateMap(HashMap(map))
        }
    }
    lifecycleOwner.withResumed {
        // Collection begins only here, once withResumed sees the lifecycle at least RESUMED.
        resumedCollectLauncher.start()
    }
}
