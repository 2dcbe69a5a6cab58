/*
 * Builds a developer dialog with two switches bound to AppPreferences flags: each starts from the
 * stored value and writes back at once on every toggle, so the OK button only closes the dialog
 * and there is no cancel or undo.
 */
package app.debug

import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.config.AppPreferences
import app.di2.Translator
import app.di3.ViewIds
import app.di3.ViewIds2

object SharedPrefsDialogs {

    fun createSettingsDialog(context: Context, sharedPrefs: AppPreferences, translator: Translator): AlertDialog {
        AlertDialog.Builder(context).apply {
            val view = View.inflate(context, ViewIds2.dialogDeveloperSwitches, null)
            val pbsFullscreen:SwitchCompat = view.findViewById(ViewIds.pbsFullscreenSwitch)
            val capabilityDetection:SwitchCompat = view.findViewById(ViewIds.capabilityDetectionSwitch)

            setView(view)

            // Initial state is set before the listener is attached, so loading it does not trigger
            // a write.
            pbsFullscreen.isChecked = sharedPrefs.isPbsFullscreenEnabled()
            pbsFullscreen.setOnCheckedChangeListener { _, checked -> sharedPrefs.setPbsFullscreenEnabled(checked) }

            capabilityDetection.isChecked = sharedPrefs.isCapabilityDetectionEnabled()
            capabilityDetection.setOnCheckedChangeListener { _, checked -> sharedPrefs.setCapabilityDetectionEnabled(checked) }

            setPositiveButton(translator.translateArgs("sg.ui.action.ok")) { dialog, _ -> dialog.dismiss() }
        }.let {
            return it.create()
        }
    }

}
