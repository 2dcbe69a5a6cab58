/*
 * Suspends to emit the fixed string "privacy" into the given flow collector.
 */
package app.settings

import kotlinx.coroutines.flow.FlowCollector

class PrivacyEmitLambda {
    suspend fun invoke(collector: FlowCollector<String>) = collector.emit("privacy")
}
