/*
 * Hands a caller-built Intent through unchanged and reads back asset info, a trailer position and
 * upsell parameters from the result extras. Each value is null when absent or of another type, and
 * the result code is ignored.
 */
package app.player.controls

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.UpsellParams

class PlayerResultContract : ActivityResultContract<Intent, PlayerResultContract.PlayerContractData>() {
    companion object {
        const val ASSET_INFO = "assetInfo"
        const val UPSELL_URL = "upsellUrl"
        const val TRAILER_POSITION = "trailerPosition"
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PlayerContractData =
        PlayerContractData(
            intent?.getSerializableExtra(ASSET_INFO) as? CurrentAssetInfo,
            intent?.getLongExtra(TRAILER_POSITION, -1)?.takeIf { it > 0 },
            intent?.getSerializableExtra(UPSELL_URL) as? UpsellParams

        )

    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    data class PlayerContractData(
        val currentAssetInfo: CurrentAssetInfo?,
        val trailerPosition: Long?,
        val upsellParams: UpsellParams?
    )
}
