/*
 * Suspends to emit the fixed string "tnc" into the given flow collector.
 */
package app.settings

import kotlinx.coroutines.flow.FlowCollector

class TncEmitLambda {
    suspend fun invoke(collector: FlowCollector<String>) = collector.emit("tnc")
}
