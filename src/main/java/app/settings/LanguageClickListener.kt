/*
 * On a click, logs a navigation event for the language entry, then shows a language dialog built
 * from the given model in the parent fragment manager.
 */
package app.settings

import android.view.View
import app.deeplink.getCurrentPageId
import app.language.LanguageDialog
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel

class LanguageClickListener(
        private val fragment: SettingsFragment,
        private val model: LanguagesModel
    ) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.eventTracker.eventNavigation(
            navId = "language",
            pageTitle = fragment
                .context
                ?.getCurrentPageId()
        )
        LanguageDialog(
            model = model
        ).show(
            fragment.parentFragmentManager,
            null
        )
    }
}
