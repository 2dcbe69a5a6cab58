/*
 * Starts MembersActivity with the action and "prev_page" entries of the input map, and turns its
 * reply into a MembersResult, with success read from the result code.
 */
package app.members

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import app.norvator.tv.norvator.tvapi.members.MembersActivity

class MembersActivityContract : ActivityResultContract<Map<String, String>, MembersResult>() {

    override fun createIntent(context: Context, input: Map<String, String>): Intent {

        val intent = Intent(context, MembersActivity::class.java)
        intent.action = input["action"]
        intent.putExtra("prev_page", input["prev_page"])

        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): MembersResult {

        // With no returned intent the member id is null; any code other than RESULT_OK counts as
        // failure.
        return MembersResult(
            resultCode == Activity.RESULT_OK,
            intent?.getStringExtra("id_key")
        )
    }

    companion object
}
