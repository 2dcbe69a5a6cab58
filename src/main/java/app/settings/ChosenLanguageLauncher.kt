/*
 * Feeds each chosen-language string to a SettingsCollector bound to the fragment, but only once
 * the owner is resumed.
 */
package app.settings

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart.LAZY
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

internal suspend inline fun CoroutineScope.launchChosenLanguage(
    owner: LifecycleOwner,
    state: Flow<String>,
    fragment: SettingsFragment
) {
    // LAZY stops collection from beginning here, and as a child of the receiver scope the job is
    // cancelled along with that scope.
    val chosenLanguageJob = launch(EmptyCoroutineContext, start = LAZY) {
        state.collect(SettingsCollector(fragment))
    }
    // The lazy job starts once the owner is resumed
    owner.withResumed<Unit> { chosenLanguageJob.start() }
}
