/*
 * Pushes each Int from a flow to the fragment's updatePageIndex, beginning only once the lifecycle
 * owner is resumed. invoke creates an unstarted child job of the given scope that runs
 * PageFlowCollectLambda, whose PageIndexCollector forwards every emitted position in order.
 * PageJobStarter, passed to withResumed, is what starts that job. Collection stops when the flow
 * completes or the scope is cancelled.
 */
package app.settings

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class LifecycleCollectLambda2(
        private val owner: LifecycleOwner,
        private val flow: Flow<Int>,
        private val fragment: SettingsFragment
    ) {
    suspend fun invoke(scope: CoroutineScope) {
        // The collecting job is created lazily and only started once the owner is resumed.
        val job = scope.launch(
            context = EmptyCoroutineContext,
            start = CoroutineStart.LAZY,
            block = PageFlowCollectLambda(
                flow = flow,
                fragment = fragment
            )
        )
        // Suspends until the owner is at least resumed; if the lifecycle is destroyed first,
        // withResumed throws and the job is never started.
        owner.withResumed(
            block = PageJobStarter(
                job = job
            )
        )
    }
    class PageFlowCollectLambda(
            private val flow: Flow<Int>,
            private val fragment: SettingsFragment
        ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            flow.collect(PageIndexCollector(
                fragment = fragment
            ))
        }
                            class PageIndexCollector(
                            private val fragment: SettingsFragment
                        ) : FlowCollector<Int> {
                            override suspend fun emit(position: Int) {
                                fragment.updatePageIndex(position)
                            }
                        }
    }
    class PageJobStarter(
            private val job: Job
        ) : Function0<Unit> {
        override fun invoke() {
            job.start()
        }
    }
}
