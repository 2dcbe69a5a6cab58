/*
 * Shows or hides the fragment's language item from a flow of language models, collected in a lazy
 * child job that starts once the owner is resumed.
 */
package app.settings

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart.LAZY
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

suspend inline fun CoroutineScope.launchLanguage(
    owner: LifecycleOwner,
    state: Flow<LanguagesModel>,
    fragment: SettingsFragment
) {
    val languagesJob = launch(EmptyCoroutineContext, start = LAZY) {
        state.collect { languages ->
            if (languages.availableLanguages.size == 1) {
                fragment.languageItem()?.isVisible = false
            } else {
                // languageItem() is called again and null-checked on each line, so if it returns
                // null each of these steps does nothing.
                fragment.languageItem()?.isVisible = true
                fragment.languageItem()?.setSummary(languages.chosenLanguage)
                fragment.languageItem()?.setOnClickListener(LanguageClickListener(fragment, languages))
            }
        }
    }
    // The lazy job starts once the owner is resumed
    owner.withResumed<Unit> { languagesJob.start() }
}
