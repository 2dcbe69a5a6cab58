/*
 * Suspends to emit the fixed string "faq" into the given flow collector.
 */
package app.settings

import kotlinx.coroutines.flow.FlowCollector

class FaqEmitLambda {
    suspend fun invoke(collector: FlowCollector<String>) = collector.emit("faq")
}
