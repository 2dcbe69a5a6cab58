/*
 * Suspending block that collects a flow of package lists paired with a language string, handing
 * each emitted pair to a LabelsCollector built from castState and context.
 */
package app.settings

import app.norvator.tv.norvator.model.packages.PackagesModel
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectLabelsBlock(
    private val flow: Flow<Pair<List<PackagesModel>, String>>,
    private val castState: SettingsFragment,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        flow.collect(LabelsCollector(castState, context))
    }
}
