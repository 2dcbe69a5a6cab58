/*
 * Holds back snackbar display of the flow's strings until the owner is resumed. A lazy job in the
 * caller's scope runs FlowCollectionCoroutine, and DeferredStartAction starts that job inside
 * withResumed.
 */
package app.norvator.tv.norvator.tvapi_login

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class LifecycleDeferredRunner(
    private val owner: LifecycleOwner,
    private val flow: Flow<String>,
    private val activity: TvApiLoginActivity
) {

    suspend fun run(scope: CoroutineScope) {
        // LAZY keeps collection from beginning until start is called, while the scope still owns
        // and can cancel the job.
        val deferredJob = scope.launch(
            EmptyCoroutineContext,
            CoroutineStart.LAZY
        ) {
            FlowCollectionCoroutine(flow, activity).run()
        }

        // Starts the lazy job right away when already resumed, otherwise once the owner reaches RESUMED.
        owner.withResumed(DeferredStartAction(deferredJob))
    }
}
