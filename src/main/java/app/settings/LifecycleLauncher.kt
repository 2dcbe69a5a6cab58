/*
 * Keeps the language item's summary equal to each chosen-language string, starting once the owner
 * is resumed.
 */
package app.settings

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart.LAZY
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

suspend inline fun CoroutineScope.launchLifecycle(
    owner: LifecycleOwner,
    state: Flow<String>,
    fragment: SettingsFragment
) {
    val chosenLanguageJob = launch(EmptyCoroutineContext, start = LAZY) {
        state.collect { chosen ->
            if (chosen != fragment.languageItem()?.summary?.text.toString())
                fragment.languageItem()?.setSummary(chosen)
        }
    }
    // The lazy job starts once the owner is resumed
    owner.withResumed<Unit> { chosenLanguageJob.start() }
}
