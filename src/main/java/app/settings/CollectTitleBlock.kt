/*
 * Suspending block that collects a string flow, passing each emitted value to a TitleCollector
 * bound to castState.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectTitleBlock(private val flow: Flow<String>, private val castState: SettingsFragment) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        flow.collect(TitleCollector(castState))
    }
}
