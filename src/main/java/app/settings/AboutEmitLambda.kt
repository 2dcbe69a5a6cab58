/*
 * Suspends to emit the fixed string "about" into the given flow collector.
 */
package app.settings

import kotlinx.coroutines.flow.FlowCollector

class AboutEmitLambda {
    suspend fun invoke(collector: FlowCollector<String>) = collector.emit("about")
}
