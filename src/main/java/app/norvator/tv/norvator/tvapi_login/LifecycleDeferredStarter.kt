package app.norvator.tv.norvator.tvapi_login

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Defers the remove-device work until the owner is resumed.
 */
class LifecycleDeferredStarter(
    private val owner: LifecycleOwner,
    private val flow: Flow<String>,
    private val activity: TvApiLoginActivity
) {

    suspend fun run(scope: CoroutineScope) {
        // Launched LAZY so nothing runs before the owner is resumed. As a child of scope, the job
        // is cancelled with it.
        val deferredJob = scope.launch(
            EmptyCoroutineContext,
            CoroutineStart.LAZY
        ) {
            // Each device id chosen for removal retries the login with it.
            flow.collect { SubmitLoginCoroutine(activity, it).run() }
        }

        // Starts the lazy job right away when already resumed, otherwise once the owner reaches RESUMED.
        owner.withResumed { deferredJob.start() }
    }
}
