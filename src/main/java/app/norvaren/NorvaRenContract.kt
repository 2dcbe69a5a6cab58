/*
 * Launches NorvaRenActivity for a PinContractData request and turns its reply into a
 * PinResultData. createIntent stores the request's callback on this contract instance and copies
 * the options into intent extras. parseResult then pairs the decoded outcome with that stored
 * callback, so the same instance must create the intent before it parses the result.
 */
package app.norvaren

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.parentalcontrol.NorvaRenActivity

class NorvaRenContract : ActivityResultContract<PinContractData, PinResultData>() {

    /**
     * Holds the callback from the latest createIntent; each new launch overwrites it, so a result
     * is always paired with the most recent request.
     */
    private var doOnResult: (PinResult) -> Unit = ::ignore

    private fun ignore(it: PinResult) {
        // Default no-op callback until createIntent sets the caller's one.
    }

    override fun createIntent(context: Context, input: PinContractData): Intent {
        doOnResult = input.doOnResult
        return Intent(context, NorvaRenActivity::class.java).apply {
            putExtra(INTENT_PIN_ACTION, input.pinAction)
            putExtra(INTENT_NO_ANY_CONDITION, input.withoutAnyConditions)
            putExtra(INTENT_UPDATE_GRACE_PERIOD, input.updateGracePeriod)
            input.orientation?.let { putExtra(INTENT_ORIENTATION, it) }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PinResultData {
        // A non-OK result code, a null intent or an "action" extra that is not a PinResult all
        // give UNSUCCESSFUL.
        val pinResult = if (resultCode == Activity.RESULT_OK) {
            intent?.getSerializableExtra(PARAM_ACTION) as? PinResult ?: PinResult.UNSUCCESSFUL
        } else {
            PinResult.UNSUCCESSFUL
        }
        return PinResultData(pinResult, doOnResult)
    }

    companion object {
        private const val INTENT_PIN_ACTION = "state"
        private const val INTENT_NO_ANY_CONDITION = "withoutAnyConditions"
        private const val INTENT_UPDATE_GRACE_PERIOD = "updateGracePeriod"
        private const val INTENT_ORIENTATION = "orientation"
        private const val PARAM_ACTION = "action"
    }
}
