/*
 * Passes each emitted value with freshly loaded label rules to the stored adapter; skipped until
 * an adapter exists.
 */
package app.settings

import kotlinx.coroutines.flow.FlowCollector

class TitleCollector(private val castState: SettingsFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val rules = castState.defaultViewModel.loadAssetLabels()
        castState.packagesAdapter?.updateLanguage(value, rules)
    }
}
