/*
 * Runs collectMessages over a String flow for the fragment, in a child job of the caller's scope
 * that is only started from withResumed.
 */
package app.settings

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class LifecycleStartLambda(
        private val owner: LifecycleOwner,
        private val flow: Flow<String>,
        private val fragment: SettingsFragment
    ) {
    suspend fun invoke(scope: CoroutineScope) {
        // The collecting job is created lazily and only started once the owner is resumed.
        val job = scope.launch(
            context = EmptyCoroutineContext,
            start = CoroutineStart.LAZY,
        ) {
            collectMessages(flow, fragment)
        }
        // If the owner is destroyed before it resumes, withResumed throws and the job stays
        // unstarted.
        owner.withResumed {
            job.start()
        }
    }
}
