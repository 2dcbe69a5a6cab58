/*
 * Turns a playback error payload into an analytics event and a single UI reaction: closing the
 * player, a promo dialog offering an upsell or sign-up, or an info dialog. handleError acts only
 * on errors with a non-blank label, then handleUpsellError picks the branch. The promo dialog is
 * not opened at once; a closure is stored with setDialogAction and showAction is called, so the
 * host decides when to run it. Host UI and session state are reached only through
 * PlayerErrorCallback, and the handler keeps no mutable state of its own.
 */
package app.player.controls

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.cache.AppServiceLocator
import app.cache.DialogHelper
import app.deeplink.isLandscape
import navigation.openUrl
import app.di2.Translator
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.extensions.withAndroidPrefix
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import blackout.BlackoutManager
import java.util.Locale

class PlayerErrorHandler(
    private val activity: Activity,
    private val translator: Translator,
    private val callback: PlayerErrorCallback,
) {
    /**
     * Host hooks used for every visible effect; the host also holds the current dialog and the
     * pending dialog action.
     */
    interface PlayerErrorCallback {

        val locale: Locale

        /**
         * Called right after setDialogAction in the upsell path, so the host can surface the
         * stored action.
         */
        val showAction: () -> Unit

        fun setDialog(dialog: AlertDialog?)

        fun setDialogAction(callback: () -> Unit)

        fun redirectToFragment(fragment: Fragment)

        fun showErrorMessage(translatedLabel: String, errorOSD: OSDData)

        fun closeActivity(upsellParams: UpsellParams? = null)

        fun showDefaultError()

        fun goBack()

        fun canPurchase(): Boolean

        fun isAnonymous(): Boolean

        fun signUp()
    }

    companion object {

        /**
         * Compared with the raw errorCode; a match shows the promo dialog even when no upsell
         * parameters are present.
         */
        private const val NOT_IN_OFFER_ERROR_CODE = "952"
    }

    /**
     * Read from the service locator on every access instead of being captured at construction.
     */
    private val analytics
        get() = AppServiceLocator.flavorConstants

    fun handleError(errorOSD: OSDData, assetData: AssetData?, playDuration: String) {
        // An error with a blank label is neither logged nor shown.
        if (errorOSD.label.isNotBlank()) {
            analytics.eventPlaybackError(
                assetData,
                playDuration,
                errorOSD.errorCode?.withAndroidPrefix,
                errorOSD.label
            )
            handleUpsellError(errorOSD)
        }
    }

    private fun handleUpsellError(errorOSD: OSDData) {
        // Branch order matters. A close request wins over everything. Code 952 then forces the
        // promo dialog even with null upsellParams, in which case a non-anonymous user gets a null
        // primary label and a no-op action. Any other error with upsellParams also gets the promo
        // dialog, and all remaining errors get the info dialog.
        when {
            errorOSD.upsellParamsData?.shouldClosePlayer == true -> callback.closeActivity(
                errorOSD.upsellParamsData?.upsellParams
            )
            errorOSD.errorCode == NOT_IN_OFFER_ERROR_CODE -> showUpsellDialog(errorOSD)
            errorOSD.upsellParamsData?.upsellParams != null -> showUpsellDialog(errorOSD)
            else -> showErrorDialog(errorOSD)
        }
    }

    private fun showUpsellDialog(errorOSD: OSDData) {
        val upsellParams = errorOSD.upsellParamsData?.upsellParams
        callback.showErrorMessage(translator.translateArgs(errorOSD.label), errorOSD)
        // The label and action are fixed now, so the isAnonymous state at error time decides the
        // button, not the state when the dialog opens.
        val (actionLabel, action) = createActionPair(upsellParams)
        callback.setDialogAction {
            showDialog(this, errorOSD, actionLabel, upsellParams, action)
        }
        callback.showAction()
    }

    /**
     * Blackout errors with exactly one label parameter have that parameter converted to millis and
     * formatted as a locale day string, which becomes the only parameter. Otherwise the parameters
     * pass through unchanged, or as an empty list when null.
     */
    private fun buildErrorMessage(errorOSD: OSDData): String? {
        return translator.translateWithCodeList(
            errorOSD.label,
            // "999" stands in when the code should be shown but is missing
            errorCode = if (errorOSD.withErrorCodeDisplay) errorOSD.errorCode ?: "999" else null,
            errorOSD.labelParams
                ?.takeIf { errorOSD.isBlackout && it.size == 1 }
                ?.getOrNull(0)
                ?.let { first ->
                    BlackoutManager.formatBlackoutDay(first.timeInMillis(), callback.locale, translator)
                }
                ?.let { listOf(it) }
                ?: errorOSD.labelParams.orEmpty()
        )
    }

    private fun createActionPair(upsellParams: UpsellParams?): Pair<String?, () -> Unit> {
        // The branches are checked in order. Anonymous users always get sign-up, even when an
        // upsell button is required. With neither condition, the result is a null label and an
        // action that does nothing.
        return when {
            callback.isAnonymous() ->
                translator.translateArgs("sg.ui.action.signup") to {
                    callback.signUp()
                }
            upsellParams?.isButtonRequired == true -> {
                val url = upsellParams.url
                translator.translateArgs("sg.ui.action.getnow") to {
                    // A missing URL shows the default error and leaves the player open.
                    url?.let {
                        // The player is closed before the URL is opened.
                        callback.closeActivity()
                        activity.openUrl(it)
                    } ?: callback.showDefaultError()
                }
            }
            else -> null to {}
        }
    }

    private fun showErrorDialog(errorOSD: OSDData) {
        callback.showErrorMessage(
            translatedLabel = translator.translateArgs(errorOSD.label),
            errorOSD = errorOSD
        )
        // The title falls back to the generic player error key. The primary label becomes purchase
        // only when solution products exist and the user can purchase; otherwise it is the
        // translated fragment label or null.
        DialogHelper.showInfoDialog(
            activity,
            buildErrorMessage(errorOSD),
            errorOSD.title?.let { translator.translateArgs(it) } ?: translator.translateArgs("sg.ui.error.player"),
            when {
                errorOSD.solutionProductsNotEmpty && callback.canPurchase() -> translator.translateArgs("sg.ui.action.purchase")
                else -> errorOSD.fragmentButtonLabel?.let { translator.translateArgs(it) }
            },
            {
                // Runs the same redirect whether the label shown is purchase or the fragment
                // label.
                errorOSD.fragmentToRedirect?.let { callback.redirectToFragment(it) } ?: callback.showDefaultError()
            },
            {
                when {
                    errorOSD.closeActivity -> callback.closeActivity()
                    else -> callback.goBack()
                }
            }
        )
    }

    private fun showDialog(
        data: PlayerErrorHandler,
        errorOSD: OSDData,
        actionLabel: String?,
        upsellParams: UpsellParams?,
        action: () -> Unit
    ) {
        // The subtitle uses the raw errorCode, with no 999 fallback and no blackout date
        // formatting.
        val dialog = DialogHelper.showPromoDialog(
            ctx = data.activity,
            title = errorOSD.title?.let { data.translator.translateArgs(it) },
            subtitle = data.translator.translateWithCodeList(errorOSD.label, errorOSD.errorCode, errorOSD.labelParams.orEmpty()),
            primaryButton = actionLabel,
            secondaryButton = data.translator.translateArgs("sg.ui.action.close"),
            assetImage = upsellParams?.images?.getImageAndPickQuality(),
            isLandscape = data.activity.isLandscape(),
            primaryButtonListener = action,
            closeListener = {
                when {
                    errorOSD.closeActivity -> callback.closeActivity()
                    else -> callback.goBack()
                }
            }
        )
        // Clearing both on dismiss keeps a later showAction from reopening a stale dialog.
        dialog?.setOnDismissListener { _ ->
            callback.setDialogAction {}
            callback.setDialog(null)
        }
        // Registered after the dismiss listener is attached, and may be null if no dialog was
        // created.
        callback.setDialog(dialog)
    }
}
