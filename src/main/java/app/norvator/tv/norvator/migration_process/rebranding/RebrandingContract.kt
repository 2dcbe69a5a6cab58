/*
 * Starts RebrandingActivity with the phase's type in the "rebrand_phase" extra. It reports true
 * only for an OK result when the last input set pickMember.
 */
package app.norvator.tv.norvator.migration_process.rebranding

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * An [ActivityResultContract] that launches [RebrandingActivity].
 */
class RebrandingContract : ActivityResultContract<RebrandingContract.RebrandingContractData, Boolean>() {

    data class RebrandingContractData(
        val rebrandPhase: RebrandingPhase,
        val pickMember: Boolean
    )

    /**
     * Set in createIntent and read in parseResult, so the result follows the latest input given to
     * this instance.
     */
    private var pickMember: Boolean = false

    override fun createIntent(context: Context, input: RebrandingContractData): Intent {
        pickMember = input.pickMember
        return Intent(context, RebrandingActivity::class.java).also {
            it.putExtra("rebrand_phase", input.rebrandPhase.type)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK && pickMember
}
