/*
 * Shows two check boxes that act as a mutually exclusive choice of StatsAdapter variant, where
 * both may also be off. applyVariant is the single path for every change: it syncs both boxes,
 * stores the variant's type in AppPreferences and sets it on StatsAdapter. The dialog opens on the
 * stored variant.
 */
package app.debug

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.CheckBox
import app.config.AppPreferences
import app.di3.ViewIds
import app.di3.ViewIds2
import app.ui.common.StatsAdapter
import app.ui.common.StatsAdapter.Variant

object VariantDialog {

    // Tag set on the boxes while they are changed in code, so their listeners skip those changes
    private const val TAG = "ignore"

    /**
     * Example: checking advanced while standard is on gives ADVANCED, so standard is unchecked and
     * advanced stays checked; unchecking the checked box passes null, which clears both boxes and
     * the stored type.
     */
    private fun applyVariant(sharedPrefs: AppPreferences?, standardCheck: CheckBox, advancedCheck: CheckBox, variant: (Variant?)?) {
        standardCheck.tag = TAG
        advancedCheck.tag = TAG
        standardCheck.isChecked = variant == Variant.STANDARD
        advancedCheck.isChecked = variant == Variant.ADVANCED
        sharedPrefs?.debugVariant = variant?.type
        StatsAdapter.setVariant(variant)
        standardCheck.tag = ""
        advancedCheck.tag = ""
    }

    fun createVariantDialog(context: Context, sharedPrefs: AppPreferences): AlertDialog {
        AlertDialog.Builder(context).apply {
            val view = View.inflate(context, ViewIds2.dialogVariant, null).also { setView(it) }
            val standardCheck: CheckBox = view.findViewById(ViewIds.standardCheck)
            val advancedCheck: CheckBox = view.findViewById(ViewIds.advancedCheck)

            standardCheck.setOnCheckedChangeListener { _, checked ->
                if (standardCheck.tag != TAG) {
                    applyVariant(sharedPrefs, standardCheck, advancedCheck, if (checked) Variant.STANDARD else null)
                }
            }

            advancedCheck.setOnCheckedChangeListener { _, checked ->
                if (advancedCheck.tag != TAG) {
                    applyVariant(sharedPrefs, standardCheck, advancedCheck, if (checked) Variant.ADVANCED else null)
                }
            }
            // Null preferences here show the stored variant without writing it back.
            applyVariant(null, standardCheck, advancedCheck, Variant.fromType(sharedPrefs.debugVariant))
        }.let {
            return it.create()
        }
    }
}
