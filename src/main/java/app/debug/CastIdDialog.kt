/*
 * Builds a developer dialog for viewing, setting or removing a stored ID, with one IdType value
 * per kind of ID. createDialog reads the current value from AppPreferences, then fills the
 * inflated layout's title, hint and description by type, and whether a value exists decides which
 * buttons appear. The positive button writes the field's text through saveValue, and the neutral
 * button, present only with a stored value, calls clearValue. Each private helper branches on
 * IdType with an exhaustive when, so a new type needs a branch in every one of them.
 */
package app.debug

import android.app.Activity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.config.AppPreferences
import app.debug.CastIdDialog.IdType.CHROMECAST_ID
import app.di2.Translator
import app.di3.ViewIds
import app.di3.ViewIds2
import R.LifecycleManager
import app.norvator.tv.norvator.ExApplication

class CastIdDialog {
    private val sharedPrefs: AppPreferences = ExApplication.component.provideSharedPrefs()
    private var translator: Translator = ExApplication.component.translations()

    fun createDialog(activity: Activity, type: IdType): AlertDialog {
        val value = getStoredValue(type)
        val empty = getEmptyValue()
        val dialogView = LayoutInflater.from(activity).inflate(ViewIds2.dialogIdInput, null, false)
        dialogView.findViewById<TextView>(ViewIds.dialogTitle).also { t -> t.setTitleText(type) }

        val edit: EditText = dialogView.findViewById(ViewIds.idInput)
        edit.setHintText(type)

        // With no stored value the description is translated without arguments; otherwise the
        // value is passed as its argument.
        val desc = if (value == null) translator.translateArgs("sg.ui.developer.idx.desc") else translator.translateArgs("sg.ui.developer.idx.desc", value)
        dialogView.findViewById<TextView>(ViewIds.dialogDescription).text = desc

        val builder = AlertDialog.Builder(activity)
                .setView(dialogView)
                .setNegativeButton(translator.translateArgs("sg.ui.action.cancel"), null)
                .setPositiveButton(if (value != null) translator.translateArgs("sg.ui.action.change") else translator.translateArgs("sg.ui.action.set")) { _, _ -> saveValue(edit, type) }

        // Prefills the field and offers removal only when a value is stored.
        if (value != null) {
            edit.setText(value.replace(empty, ""))
            builder.setNeutralButton(translator.translateArgs("sg.ui.developer.idx.remove.id")) { _, _ -> clearValue(type) }
        }

        return builder.create().also { LifecycleManager.attachDialog(activity, it) }
    }

    private fun getStoredValue(idType: IdType) = when (idType) {
        CHROMECAST_ID -> sharedPrefs.getChromecastId()
    }

    private fun getEmptyValue() = ""

    private fun clearValue(idType: IdType) {
        when (idType) {
            CHROMECAST_ID -> {
                sharedPrefs.setChromecastId("")
            }
        }
    }

    private fun saveValue(editText: EditText, idType: IdType) {
        val input = editText.text.toString()
        when (idType) {
            CHROMECAST_ID -> {
                sharedPrefs.setChromecastId(input)
            }
        }
    }

    private fun EditText.setHintText(idType: IdType) {
        when (idType) {
            CHROMECAST_ID -> {
                hint = translator.translateArgs("sg.ui.developer.cast.id")
            }
        }
    }

    private fun TextView.setTitleText(idType: IdType) {
        when (idType) {
            CHROMECAST_ID -> {
                text = translator.translateArgs("sg.ui.developer.cast.conf")
            }
        }
    }

    enum class IdType {
        CHROMECAST_ID,
    }

}
