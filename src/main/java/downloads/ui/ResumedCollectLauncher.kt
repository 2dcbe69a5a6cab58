package downloads.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collects [flow] in a lazily started child job that is started once
 * [lifecycleOwner] is at least resumed.
 */
fun OfflineDownloadsFragment.resumedCollectLauncher(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<*>
): suspend CoroutineScope.() -> Unit = {
    val resumedCollectLauncher = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
        // The emitted value is ignored; every emission only constructs a new ShowErrorEmitter for
        // childFragmentManager.
        flow.collect {
            ShowErrorEmitter(this@resumedCollectLauncher)
        }
    }
    lifecycleOwner.withResumed {
        // withResumed suspends until at least RESUMED, and the LAZY job collects nothing before
        // this start.
        resumedCollectLauncher.start()
    }
}
