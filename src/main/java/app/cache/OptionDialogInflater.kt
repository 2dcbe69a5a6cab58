/*
 * Builds the content view for a choice dialog and ties each option to a suspended coroutine.
 * Tapping an option resumes the continuation with that option's value and then dismisses the
 * dialog. The first two options are always wired; the third and fourth are shown only when present
 * in the DialogData. The returned view has no parent, so the caller must set it on the dialog.
 */
package app.cache

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.di3.ViewIds
import app.di3.ViewIds2
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

object OptionDialogInflater {
    fun <T> inflateDialog(
        inflater: LayoutInflater,
        dialog: Dialog,
        dialogData: DialogData<T>,
        continuation: CancellableContinuation<T>
    ): View {
        val dialogView = inflater.inflate(ViewIds2.optionDialog, null, false)
        dialogView.findViewById<TextView>(ViewIds.dialogDescription).text =
            dialogData.description
        val firstOption = dialogView.findViewById<TextView>(ViewIds.firstOption)
        firstOption.text = dialogData.firstOption.first
        // A continuation takes a single resume, so the first tapped option decides the result.
        firstOption.setOnClickListener {
            continuation.resume(dialogData.firstOption.second)
            dialog.dismiss()
        }

        val secondOption = dialogView.findViewById<TextView>(ViewIds.secondOption)
        secondOption.text = dialogData.secondOption.first
        secondOption.setOnClickListener {
            continuation.resume(dialogData.secondOption.second)
            dialog.dismiss()
        }

        // When the third or fourth option is null, its view keeps the layout's own state, with no
        // text or listener set.
        dialogData.thirdOption?.let { option ->
            val thirdOption = dialogView.findViewById<TextView>(ViewIds.thirdOption)
            thirdOption.isVisible = true
            thirdOption.text = option.first
            thirdOption.setOnClickListener {
                continuation.resume(option.second)
                dialog.dismiss()
            }
        }

        dialogData.fourthOption?.let { option ->
            val fourthOption = dialogView.findViewById<TextView>(ViewIds.fourthOption)
            fourthOption.isVisible = true
            fourthOption.text = option.first
            fourthOption.setOnClickListener {
                continuation.resume(option.second)
                dialog.dismiss()
            }
        }
        return dialogView
    }
}
