/*
 * Builds the Intent that opens TVApiSingleComponentActivity for one component and turns its result
 * back into a SingleComponentContractResult.
 */
package app.nav.contract

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import app.deeplink.putPrevPage
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.getDeletable
import app.norvator.tv.norvator.model.tvapi.putDeletable
import app.norvator.tv.norvator.tvapi.tv.TVApiSingleComponentActivity

/**
 * Starts [TVApiSingleComponentActivity] for a single component and reads back
 * the returned [DeletableType] and refresh flag.
 */
class SingleComponentContract : ActivityResultContract<SingleComponentContractData, SingleComponentContractResult>() {

    override fun createIntent(context: Context, input: SingleComponentContractData): Intent {
        return Intent(context, TVApiSingleComponentActivity::class.java).apply {
            putPrevPage(context)
            putExtra(EXTRA_COMPONENT, input.component)
            // The deletable extra is added only when the input has one.
            input.deletableType?.let { putDeletable(it) }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): SingleComponentContractResult {
        // Any result code other than RESULT_OK, such as a cancel, gives the default result: no
        // deletable and no refresh.
        return if (resultCode == Activity.RESULT_OK) {
            val deletableType = intent?.getDeletable()
            // A missing intent or a missing extra both count as no refresh needed.
            val isRefreshRequired = intent?.getBooleanExtra(EXTRA_REFRESH_NEEDED, false) ?: false
            SingleComponentContractResult(deletableType, isRefreshRequired)
        } else {
            SingleComponentContractResult()
        }
    }

    private companion object {
        const val EXTRA_COMPONENT = "key_component_extra"
        const val EXTRA_REFRESH_NEEDED = "refresh_needed"
    }
}
