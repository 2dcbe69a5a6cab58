/*
 * Launches MigrationActivity with the phase type as the "rebrand_phase" extra. It yields true only
 * when the activity returns RESULT_OK and the input had pickMember set.
 */
package app.norvator.tv.norvator.migration_process.migration

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingContract.RebrandingContractData

class MigrationContract : ActivityResultContract<RebrandingContractData, Boolean>() {

    /**
     * This value is kept from createIntent for parseResult, so the same contract instance must
     * both create the intent and parse its result.
     */
    private var pickMember = false

    override fun createIntent(context: Context, input: RebrandingContractData): Intent {
        pickMember = input.pickMember
        return Intent(context, MigrationActivity::class.java).putExtra("rebrand_phase", input.rebrandPhase.type)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return resultCode == Activity.RESULT_OK && pickMember
    }
}
