/*
 * Base class for in-app payments: subclasses supply the receipt stream and the store-specific
 * purchase steps. On construction it collects receiptFlow in the given scope; each receipt is
 * verified, its SSO token is used to log in, and the outcome becomes a PurchaseState. A failure is
 * shown as a notice, then the state is emitted on purchaseResponse, followed by null.
 */
package payment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import android.app.Activity
import android.content.Context
import android.util.Log
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import app.norvator.tv.norvator.model.payment.getSsoTokenStrategy
import app.norvator.tv.norvator.model.tvapi.getData
import app.cache.AppServiceLocator
import app.cache.ReceiptVerifier
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.session.LoginFlow
import app.tracking.ScreenEventTracker

abstract class PaymentManager(
    private val scope: CoroutineScope,
    private val receiptManager: ReceiptVerifier,
    private val sessionInvalidator: LoginFlow,
    private val _purchaseResponse: MutableSharedFlow<PurchaseState?>
) {
    val purchaseResponse: Flow<PurchaseState?> = _purchaseResponse
    protected val messenger: ScreenEventTracker
        get() = AppServiceLocator.appSettings

    /**
     * The message is a label or a fallback key; statusCode, when present, is prefixed to the
     * notice text.
     */
    sealed class PurchaseState(val message: String?) {
        class ErrorState(message: String?, val statusCode: String? = null) : PurchaseState(message)
        class IdleState : PurchaseState(null)
        class SuccessState(message: String?) : PurchaseState(message)
    }

    abstract val receiptFlow: Flow<Pair<ReceiptData?, String?>>

    abstract suspend fun onSessionReady(receiptData: ReceiptData)

    abstract suspend fun startPurchase(context: Context)

    abstract suspend fun launchPurchase(activity: WeakReference<Activity>, plan: ServicePlan)

    /**
     * The collector runs until the scope is cancelled, so every receipt the subclass emits is
     * handled here.
     */
    init {
        scope.launch {
            receiptFlow.collect { (receiptData, errorMessage) ->
                publishReceiptResult(receiptData, errorMessage)
            }
        }
    }

    suspend fun start(context: Context) {
        startPurchase(context)
    }

    suspend fun purchase(activity: WeakReference<Activity>, plan: ServicePlan) {
        // Idle is emitted first so observers drop any earlier result before the new purchase
        // starts.
        emitIdle()
        launchPurchase(activity, plan)
    }

    private suspend fun publishReceiptResult(receiptData: ReceiptData?, errorMsg: String?) {
        Log.e("PaymentManager", "errorMessage: $errorMsg")
        // result is null when receiptData is null or verification returned no data; the errorMsg
        // path then applies.
        val result = receiptData?.let { getPurchaseResponseData(it) }

        showError(result, errorMsg)

        // Publish the result, then clear it
        _purchaseResponse.tryEmit(result ?: (PurchaseState.ErrorState(errorMsg)))
        _purchaseResponse.tryEmit(null)
    }

    private fun showError(result: PurchaseState?, errorMsg: String?) {
        when {
            // With statusCode "402" and message "Denied", the notice reads "402 Denied".
            result is PurchaseState.ErrorState -> messenger.eventNotice(
                result.statusCode?.let { "$it ${result.message}" } ?: result.message
            )
            // A SuccessState, or a null result with a blank errorMsg, shows no notice.
            result == null && !errorMsg.isNullOrBlank() -> messenger.eventNotice(
                errorMsg
            )
        }
    }

    protected suspend fun emitIdle() {
        _purchaseResponse.emit(PurchaseState.IdleState())
    }

    /**
     * Returns null when verification yields no data, ErrorState when no token or login fails, and
     * SuccessState after login.
     */
    protected suspend fun getPurchaseResponseData(receiptData: ReceiptData): PurchaseState? {
        val response = receiptManager.verifyReceipt(receiptData).getData()
        return if (response == null) {
            null
        } else {
            val ssoToken = getSsoTokenStrategy(response)
            if (ssoToken == null) {
                PurchaseState.ErrorState(response.label ?: "sg.ui.error.something.wrong", response.statusCode)
            } else {
                val loginResult = sessionInvalidator.loginWithSso(ssoToken)
                if (loginResult != null) {
                    // onSessionReady runs only after loginWithSso returned a non-null result.
                    onSessionReady(receiptData)
                    PurchaseState.SuccessState(response.label)
                } else {
                    PurchaseState.ErrorState(response.label ?: "sg.ui.error.something.wrong", response.statusCode)
                }
            }
        }
    }
}
