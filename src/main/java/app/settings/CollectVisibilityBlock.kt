/*
 * Suspending block that collects a nullable string flow through a VisibilityCollector, which shows
 * or hides the view and wires onClick per value.
 */
package app.settings

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectVisibilityBlock(
    private val flow: Flow<String?>,
    private val view: View?,
    private val onClick: (String) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        flow.collect(VisibilityCollector(view, onClick))
    }
}
