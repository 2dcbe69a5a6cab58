/*
 * Ignores the emitted string and only triggers the view's translation update.
 */
package app.norvator.tv.norvator.cast

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshCollector(private val view: CastView) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        view.doOnTranslationUpdate()
    }

}
