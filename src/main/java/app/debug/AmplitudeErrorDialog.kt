/*
 * Builds a debug dialog that lists the error responses recorded by the error logger, with one
 * formatted entry per response, or shows a fixed success line when none are recorded. Each call
 * builds a new dialog, so it shows the logger's contents at that moment. Its single OK button only
 * dismisses it.
 */
package app.debug

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.amplitude.logging.ErrorResponseLogger
import app.config.AppPreferences
import app.di3.ViewIds
import app.di3.ViewIds2
import app.di2.Translator

class AmplitudeErrorDialog(
    private val sharedPrefs: AppPreferences, private val translator: Translator,
    private val errorResponseLogger: ErrorResponseLogger) {

    fun createDialog(context: Context): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, ViewIds2.dialogErrorLog, null)
        val errorMessageTextView = view.findViewById<TextView>(ViewIds.errorLogText)

        val errorResponses = errorResponseLogger.getErrorResponses()
        // A null missing field becomes an empty string, so an entry reads e.g. "Code: 400, Error:
        // bad, Missing Field: ". Entries are separated by one blank line.
        val errorMessages = errorResponses
            .map { formatErrorMessage(it.code, it.error, it.missingField ?: "") }
            .joinToString("\n\n")

        val displayMessage = if (errorResponses.isEmpty()) AMPLITUDE_SUCCESS_MESSAGE else errorMessages
        errorMessageTextView.text = displayMessage

        builder.setView(view)
        builder.setPositiveButton(translator.translateArgs("sg.ui.action.ok")) { dialog, _ ->
            dismissDialog(dialog)
        }
        return builder.create()
    }

    private fun formatErrorMessage(code: String, error: String, missingField: String): String {
        return String.format(ERROR_LOG_FORMAT, code, error, missingField)
    }

    companion object {
        private const val AMPLITUDE_SUCCESS_MESSAGE = "All Amplitude events successfully uploaded"
        private const val ERROR_LOG_FORMAT = "Code: %s, Error: %s, Missing Field: %s"

        private fun dismissDialog(dialog: DialogInterface) {
            dialog.dismiss()
        }
    }

}
