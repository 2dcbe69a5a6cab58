/*
 * Reads an action item from a fragment result bundle under the key "result_action_type" and runs
 * its click callback. A missing value, or a value of another type, is ignored.
 */
package app.norvator.tv.norvator.tvapi.details

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView

class ActionResultListener : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The typed getSerializable overload exists only from API 33, so older devices use the
        // untyped call.
        val chosen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result.getSerializable("result_action_type", DetailsActionView.ActionItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            result.getSerializable("result_action_type")
        }
        (chosen as? DetailsActionView.ActionItem)?.onClick?.invoke()
    }
}
