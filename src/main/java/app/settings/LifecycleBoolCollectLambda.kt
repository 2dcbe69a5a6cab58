/*
 * Feeds a Boolean flow into the fragment's consent state, beginning only after the lifecycle owner
 * is resumed. invoke launches an unstarted child job of the given scope whose body,
 * BoolFlowCollectLambda, collects the flow and passes each value through BoolCollector to
 * updateConsent. BoolJobStarter is then handed to withResumed, and it is what starts that job.
 * Collection ends when the flow completes or the scope is cancelled.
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

class LifecycleBoolCollectLambda(
        private val owner: LifecycleOwner,
        private val flow: Flow<Boolean>,
        private val fragment: SettingsFragment
    ) {
    suspend fun invoke(scope: CoroutineScope) {
        // The collecting job is created lazily and only started once the owner is resumed.
        val job = scope.launch(
            context = EmptyCoroutineContext,
            start = CoroutineStart.LAZY,
            block = BoolFlowCollectLambda(
                flow = flow,
                fragment = fragment
            )
        )
        // withResumed suspends until the owner is at least resumed and throws if the lifecycle is
        // destroyed first, leaving the job unstarted.
        owner.withResumed(
            block = BoolJobStarter(
                job = job
            )
        )
    }
    class BoolFlowCollectLambda(
            private val flow: Flow<Boolean>,
            private val fragment: SettingsFragment
        ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            flow.collect(BoolCollector(
                fragment = fragment
            ))
        }
                            class BoolCollector(
                            private val fragment: SettingsFragment
                        ) : FlowCollector<Boolean> {
                            /**
                             * Each value is handled before the next one is collected, so consent
                             * updates arrive in flow order.
                             */
                            override suspend fun emit(consent: Boolean) {
                                fragment.updateConsent(consent)
                            }
                        }
    }
    class BoolJobStarter(
            private val job: Job
        ) : Function0<Unit> {
        override fun invoke() {
            job.start()
        }
    }
}
