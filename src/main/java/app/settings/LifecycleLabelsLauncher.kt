/*
 * Launches label collection in the given scope but holds it back until the lifecycle owner is
 * resumed, pairing a lazily started job with a start action.
 */
package app.settings

import app.norvator.tv.norvator.model.packages.PackagesModel
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class LifecycleLabelsLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<Pair<List<PackagesModel>, String>>,
    private val castState: SettingsFragment,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // LAZY leaves the job idle after launch; StartLabelsJobAction calls start() from inside
        // withResumed, so collection begins only once the owner is resumed. If the scope is
        // cancelled first, the child job is cancelled without running.
        val activeJob =
            scope.launch(
                EmptyCoroutineContext, CoroutineStart.LAZY,
                block = CollectLabelsBlock(flow, castState, context)
            )
        // Start collecting once the owner is resumed.
        owner.withResumed(StartLabelsJobAction(activeJob))
    }
}
