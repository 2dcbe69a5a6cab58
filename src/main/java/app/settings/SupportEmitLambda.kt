/*
 * Suspends to emit the fixed string "support" into the given flow collector.
 */
package app.settings

import kotlinx.coroutines.flow.FlowCollector

class SupportEmitLambda {
    suspend fun invoke(collector: FlowCollector<String>) = collector.emit("support")
}
