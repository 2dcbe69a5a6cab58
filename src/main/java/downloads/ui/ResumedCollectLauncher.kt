package downloads.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collects [flow] in a lazily started child job that is started once
 * [lifecycleOwner] is at least resumed.
 */
fun OfflineDownloadsFragment.resumedCollectLauncher(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<DownloadEventData>
): suspend CoroutineScope.() -> Unit = {
    val resumedCollectLauncher = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        flow.collect(ShowErrorEmitter(this@resumedCollectLauncher))
    }
    lifecycleOwner.withResumed {
        // withResumed suspends until at least RESUMED, and the LAZY job collects nothing before
        // this start.
        resumedCollectLauncher.start()
    }
}
