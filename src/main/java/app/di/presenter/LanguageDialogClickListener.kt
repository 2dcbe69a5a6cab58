/*
 * Click handler that opens a new language dialog for the given model on the fragment's parent
 * fragment manager, without a tag.
 */
package app.di.presenter

import android.view.View
import app.language.LanguageDialog
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel

class LanguageDialogClickListener(
    private val model: LanguagesModel,
    private val fragment: WelcomeFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        LanguageDialog(model).show(fragment.parentFragmentManager, null)
    }
}
