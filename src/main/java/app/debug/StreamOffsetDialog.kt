/*
 * Shows a numeric-input dialog for the ad replacement deviation stored in preferences, displaying
 * the current value and writing a new one when Set is pressed. Preferences and translations are
 * fetched from the application component when the object is constructed. The Set handler routes
 * back through the companion to this instance's save method.
 */
package app.debug

import android.app.Activity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.norvator.tv.norvator.ExApplication
import R.LifecycleManager
import app.config.AppPreferences
import app.di3.ViewIds
import app.di3.ViewIds2
import app.di2.Translator

class StreamOffsetDialog {
    private val sharedPrefs: AppPreferences = ExApplication.component.provideSharedPrefs()
    private var translator: Translator = ExApplication.component.translations()

    fun createDialog(activity: Activity): AlertDialog {
        val currentDeviation = sharedPrefs.adReplacementDeviation
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater.inflate(ViewIds2.dialogNumberInput, null, false)

        contentView.findViewById<TextView>(ViewIds.dialogTitle).text = "Ad replacement deviation"
        contentView.findViewById<TextView>(ViewIds.dialogDescription).text = "Specifies a stream start offset relative to the ad start (e.g. +2000 shifts the stream start 2 seconds forward, while -2000 starts the stream 2 seconds before the ad)."
        contentView.findViewById<TextView>(ViewIds.dialogCurrentValue).text = "current_deviation: " + currentDeviation
        val deviationInput = contentView.findViewById<EditText>(ViewIds.dialogInput)
        deviationInput.hint = "-3000"

        val builder = AlertDialog.Builder(activity)
        builder.setView(contentView)
        builder.setPositiveButton(translator.translateArgs("sg.ui.action.set")) { _, _ ->
            onSetConfirmed(this, deviationInput)
        }
        // A null listener means Cancel only closes the dialog without touching preferences.
        builder.setNegativeButton(translator.translateArgs("sg.ui.action.cancel"), null)

        val dialog = builder.create()
        LifecycleManager.attachDialog(activity, dialog)
        return dialog

    }

    /**
     * The text is parsed as a Long, so "-2000" or "+2000" is stored as that number. An empty or
     * non-numeric entry throws, the exception is only printed, and the stored deviation stays
     * unchanged.
     */
    private fun saveDeviation(deviationInput: EditText) {
        try {
            val deviation = deviationInput.text.toString().toLong()
            sharedPrefs.adReplacementDeviation = deviation
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private fun onSetConfirmed(owner: StreamOffsetDialog, deviationInput: EditText) {
            owner.saveDeviation(deviationInput)
        }
    }

}
