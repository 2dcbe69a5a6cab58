package app.norvator.tv.norvator.model.common

import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.model.tvapi.UpsellParamsData
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext

/**
 * Only label is required; all other fields default. Generated equals and hashCode include
 * onOkClick and fragmentToRedirect, which compare by identity, so separately created lambdas make
 * otherwise equal instances unequal.
 */
data class OSDData(
    val label: String,
    val title: String? = null,
    val closeActivity: Boolean = true,
    val actionLabel: String? = null,
    val errorCode: String? = null,
    val errorLevel: ErrorLevel? = null,
    val solutionProductsNotEmpty: Boolean = false,
    val labelParams: List<String>? = null,
    val apiMessage: String? = null,
    val context: PlayerStatsContext? = null,
    val trace: String? = null,
    val additionalParams: MSQAssetParams? = null,
    val upsellParamsData: UpsellParamsData? = null,
    val fragmentToRedirect: Fragment? = null,
    val fragmentButtonLabel: String? = null,
    val errorType: String? = null,
    val withErrorCodeDisplay: Boolean = true,
    val isBlackout: Boolean = false,
    val onOkClick: (() -> Unit)? = null,
    /** Name of the content owner an upsell error is about. */
    val ownerName: String? = null,
    /** Whether the error may be shown as a modal dialog rather than an OSD message. */
    val isModalErrorEligible: Boolean = false
)
