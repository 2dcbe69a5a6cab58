/*
 * Presents a single-choice developer dialog for either the TVAPI endpoint or the environment, both
 * picked from lists in the feature config. Tapping an item writes the choice to preferences
 * straight away; Save then runs the follow-up for that choice type and dismisses. For an endpoint,
 * the follow-up starts a logout and shows a warning that the app will close. For an environment,
 * it logs out and then logs in again on the application coroutine scope.
 */
package app.debug

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.norvator.tv.norvator.ExApplication
import app.config2.FeatureConfig
import kotlinx.coroutines.launch
import R.LifecycleManager
import app.config.AppPreferences
import app.di2.Translator
import app.cache.DialogHelper

class TvApiEnvironmentDialog {
    enum class ChoiceType { ENDPOINT, ENV }

    private val sharedPrefs: AppPreferences = ExApplication.component.provideSharedPrefs()
    private var translator: Translator = ExApplication.component.translations()
    private var flavorConstants: FeatureConfig = ExApplication.component.provideFeatureConfig()
    private val tvApiSessionHandler = ExApplication.component.authSession()

    fun createDialog(activity: Activity, choiceType: ChoiceType): AlertDialog {
        val title = getDialogTitle(choiceType)
        val selectedIndex = getSelectedIndex(choiceType)
        // Null or blank entries get a readable label, but indices still match the config lists,
        // which saveSelection relies on.
        val options = getOptions(choiceType).map { if (it.isNullOrBlank()) "Default (empty - production)" else it }
            .toTypedArray()
        val listener = createItemListener(choiceType)

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setSingleChoiceItems(options, selectedIndex, listener)
        builder.setPositiveButton(translator.translateArgs("sg.ui.action.save")) { dialogInterface, _ ->
            onSaveClicked(this, activity, choiceType, dialogInterface)
        }

        val dialog = builder.create()
        LifecycleManager.attachDialog(activity, dialog)
        return dialog
    }

    private fun getSelectedIndex(choiceType: ChoiceType): Int {
        return when (choiceType) {
            // A stored value not found in the list gives -1, which leaves no item checked; a null
            // stored value checks the first item.
            ChoiceType.ENDPOINT -> sharedPrefs.endpoint?.let { flavorConstants.alternativeTvapiEndpoints.indexOf(it) } ?: 0
            ChoiceType.ENV -> sharedPrefs.platform?.let { flavorConstants.envs.indexOf(it) } ?: 0
        }
    }

    private fun getOptions(choiceType: ChoiceType): List<String?> {
        return when (choiceType) {
            ChoiceType.ENDPOINT -> flavorConstants.alternativeTvapiEndpoints
            ChoiceType.ENV -> flavorConstants.envs
        }
    }

    private fun getDialogTitle(choiceType: ChoiceType): String {
        return when (choiceType) {
            ChoiceType.ENDPOINT -> "Choose TVAPI endpoint:"
            ChoiceType.ENV -> "Choose environment:"
        }
    }

    private fun createItemListener(choiceType: ChoiceType): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { _, itemIndex ->
            onItemClicked(this, choiceType, itemIndex)
        }
    }

    /**
     * Runs on each item tap, before Save, so closing the dialog without Save still leaves the last
     * tapped choice stored.
     */
    private fun saveSelection(itemIndex: Int, choiceType: ChoiceType) {
        when (choiceType) {
            // The first entry stands for the default endpoint, stored as null
            ChoiceType.ENDPOINT -> sharedPrefs.endpoint = (
                if (itemIndex == 0) {
                    null
                } else {
                    flavorConstants.alternativeTvapiEndpoints[itemIndex]
                }
            )
            // Unlike the endpoint, the first environment is stored as its list value rather than
            // as null.
            ChoiceType.ENV -> sharedPrefs.setEnvironment(flavorConstants.envs[itemIndex])
        }
    }

    private fun runAction(activity: Activity, choiceType: ChoiceType) {
        when (choiceType) {
            ChoiceType.ENDPOINT -> resetEndpoint(activity)
            ChoiceType.ENV -> refreshSession()
        }
    }

    private fun resetEndpoint(activity: Activity) {
        // The logout is launched without waiting, so the warning dialog appears while it may still
        // be running.
        ExApplication.component.provideCoroutineScope().launch {
            tvApiSessionHandler.handleLogOut()
        }
        DialogHelper.showWarningDialog(
            activity,
            "The app will be closed. To reset/edit TVAPI environment use the developer options again or reinstall the app",
        )
    }

    private fun refreshSession() {
        // Both calls share one coroutine, so login only starts after handleLogOut returns.
        ExApplication.component.provideCoroutineScope().launch {
            tvApiSessionHandler.handleLogOut()
            tvApiSessionHandler.tryLogin()
        }
    }

    companion object {
        private fun onItemClicked(owner: TvApiEnvironmentDialog, choiceType: ChoiceType, itemIndex: Int) {
            owner.saveSelection(itemIndex, choiceType)
        }

        /**
         * Save does not read the checked item; it relies on the selection already stored by the
         * item listener.
         */
        private fun onSaveClicked(owner: TvApiEnvironmentDialog, activity: Activity, choiceType: ChoiceType, dialogInterface: DialogInterface) {
            owner.runAction(activity, choiceType)
            dialogInterface.dismiss()
        }
    }

}
