/*
 * Launches title collection in the given scope and starts it only after the lifecycle owner is
 * resumed.
 */
package app.settings

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class LifecycleTitleLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<String>,
    private val castState: SettingsFragment
) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The job is created idle via LAZY; StartTitleJobAction starts it from withResumed, so
        // TitleCollector sees no values before the owner is resumed.
        val activeJob =
            scope.launch(
                EmptyCoroutineContext,
                CoroutineStart.LAZY,
                block = CollectTitleBlock(flow, castState)
            )
        // Start collecting once the owner is resumed.
        owner.withResumed(StartTitleJobAction(activeJob))
    }
}
