/*
 * Runs the renting flow for an asset. buildRentModel reads the user's entitlements and decides
 * whether renting options should appear. showRentDialog then suspends until the dialog resumes its
 * continuation with a PlaybackState. When the user confirms, the shared callback clears the
 * entitlements repository and launches rent on the injected scope. rent calls the API and passes
 * success or one of two error kinds back to the same dialog. updateRentEntitlement re-reads
 * entitlements so a model can pick up availability that changed.
 */
package app.deal

import android.content.Context
import app.cache.AppServiceLocator
import app.cache.AssetOwnerRepository
import app.cache.DialogHelper
import app.cache.createRentDialog
import app.channel.bouquet.EntitlementsRepository
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.devices.repository.TvApiService
import app.di2.PermissionChecker
import app.di2.Translator
import app.di2.toDisplayMessage
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.entitlements.isRentable
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.RentParameters
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.norvator.tv.norvator.model.tvapi.response.RentResponse
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.model.vod.RentType
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import playerstats.PlayerStatsReporter

class RentController(
    private val translator: Translator,
    private val permissionManager: PermissionChecker,
    private val transaction: TvApiService,
    private val playerStatsRepository: PlayerStatsReporter,
    private val entitlementsController: EntitlementsRepository,
    private val flavorConstants: FeatureConfig,
    private val scope: CoroutineScope,
    private val ownersUseCase: AssetOwnerRepository,
    private val featureRenting: Boolean, // Whether the renting is enabled
    private val sharedPrefs: AppPreferences,
    private val preferredLocale: StateFlow<Locale>,
) {

    /**
     * Both getters resolve from the service locator on every access rather than being captured at
     * construction.
     */
    private val analytics: EventTracker get() = AppServiceLocator.flavorConstants
    private val eventLogger: ScreenEventTracker get() = AppServiceLocator.appSettings

    @Suppress("ComplexInterfaceMethod")
    private val callback = RentDialog.RentCallback { rentDialog, rentModel, dealToRent, pinNumber, voucherId ->
        refreshEntitlements()

        // The request runs on the injected scope, so the callback returns immediately and
        // cancelling that scope cancels an in-flight rent.
        scope.launch {
            rent(rentDialog, rentModel,
                    dealToRent, pinNumber,
                    voucherId)
        }
    }

    private fun refreshEntitlements() {
        entitlementsController.clear()
    }

    private suspend fun rent(rentDialog: RentDialog,
                             rentModel: RentModel,
                             dealToRent: AssetDeal,
                             pinNumber: String,
                             voucherId: String?) {
        eventLogger.eventTitle(rentModel.asset.title)
        // Missing deal fields are replaced before sending: a deal with null name and null price
        // goes out as name " " and price 0.
        val response = transaction.rentMovie(rentModel.asset.id, dealToRent.name ?: " ",
                RentParameters(pinNumber, dealToRent.price ?: 0, voucherId))
        handleRentResult(rentDialog, response)
    }

    private suspend fun handleRentResult(rentDialog: RentDialog, result: Result<RentResponse>) {
        // Every branch ends by updating the dialog, so the user always sees either a result or an
        // error.
        return when (result) {
            is SuccessResult -> rentDialog.showResult(result.data)
            is ErrorResult -> {
                // Unexpected failures show one generic translated message; the throwable is only
                // printed.
                result.throwable.printStackTrace()
                rentDialog.showError(translator.translateArgs("sg.ui.error.something.wrong"))
            }
            is NorvatorErrorResult -> {
                // When the API debug preference is on, the displayed message is built with the
                // error code included.
                val showErrorCode = sharedPrefs.tvapiDebugMode
                val message = result.error.toDisplayMessage(translator, showErrorCode)
                // The error is reported to analytics and player stats before the dialog shows it.
                reportApiError(result)
                rentDialog.showError(message)
            }
        }
    }

    private fun reportApiError(result: NorvatorErrorResult<*>) {
        analytics.eventPageError("details", result.error.userCode, result.error.label)

        // The label is translated only when present; a null label is passed through as null.
        playerStatsRepository.sendError(PlayerStatsContext.API,
                result.error.userCode, result.error.message, result.error.label?.let(translator::translateArgs), result.error.errorLevel)
    }


    /**
     * Returns the current user's entitlements, or null when they are not available.
     */
    suspend fun getUserEntitlements(): UserEntitlements? {
        return entitlementsController.getEntitlements()
    }


    @Suppress("NestedBlockDepth")
    suspend fun buildRentModel(asset: ShortAsset, currentEpisode: ShortAsset?, pageId: String): RentModel {
        // An episode, when given, decides entitlement and rentability, while availability, deals
        // and periods still come from the parent asset.
        val assetOrEpisode = currentEpisode ?: asset
        val userEntitlements = getUserEntitlements()
        val assetAvailability = userEntitlements?.getAssetAvailability(asset.id)
        val isEntitledToPlay = userEntitlements != null && userEntitlements.isEntitledToPlay(assetOrEpisode)
        // All four conditions must hold; for example, a user already entitled to play never sees
        // renting options.
        val showRentingOptions = !isEntitledToPlay && assetOrEpisode.deals.isRentable()
            && featureRenting
            && permissionManager.shouldShowRationale()

        // Deals lacking a name or price are dropped. Periods are stored in seconds, so
        // activationPeriod 172800 becomes 2 days and rentalPeriod 172800 becomes 48 hours; assets
        // that are not ShortVod get 0 for both.
        return RentModel(asset, RentType.SINGLE, isEntitledToPlay, assetAvailability, userEntitlements?.offers,
                asset.deals?.filter { it.name != null && it.price != null },
                showRentingOptions,
                (asset as? ShortVod)?.let { TimeUnit.SECONDS.toDays(it.activationPeriod.toLong()) } ?: 0L,
                (asset as? ShortVod)?.let { TimeUnit.SECONDS.toHours(it.rentalPeriod.toLong()) } ?: 0L,
        )
    }


    suspend fun showRentDialog(context: Context, rentModel: RentModel, pageId: String) : PlaybackState {
        // Without permission for this page, no dialog is shown and the caller gets IdlePlayback.
        if (!permissionManager.isGranted(pageId)) return IdlePlayback
        return if (featureRenting) {
            // The continuation is given to both the dialog and createRentDialog; whatever value
            // resumes it becomes this function's return value.
            suspendCancellableCoroutine {
                createRentDialog(RentDialog(rentModel, context, translator, ownersUseCase, flavorConstants.appsFlyerKey, scope, callback, preferredLocale, it), it).show()
            }
        } else {
            // If no dialog is returned, nothing is shown, but the result is still IdlePlayback.
            DialogHelper.showRentingNotAllowed(context)?.show()
            IdlePlayback
        }
    }

    /**
     * Returns the rent model updated with the current asset entitlement and offers.
     */
    suspend fun updateRentEntitlement(rentModel: RentModel): RentModel {
        val userEntitlements = getUserEntitlements()
        val assetAvailability = userEntitlements?.getAssetAvailability(rentModel.asset.id)
        // Only availability and offers are passed to updateEntitlement; the rest of the model is
        // left to that method.
        return rentModel.updateEntitlement(assetAvailability, userEntitlements?.offers)
    }


}
