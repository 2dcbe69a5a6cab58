/*
 * Suspends until the fragment's translator resolves the consent key, then sets that text as the
 * row's title.
 */
package app.settings

import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView

class ConsentTitleLambda(
        private val itemView: SettingsItemView,
        private val fragment: SettingsFragment
    ) {
    suspend fun invoke() {
        itemView.setTitle(fragment.translator
            .translateAsync("sg.ui.consent"))
    }
}
