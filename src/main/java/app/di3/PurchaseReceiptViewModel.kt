/*
 * A stand-in for the store's billing (its library is not served to this build): a purchase is
 * answered with the store's error, unless a test set [PurchaseReceiptViewModel.storeAnswer]. Only
 * tests set it.
 */
package app.di3

import android.app.Activity
import android.content.Context
import app.cache.ReceiptVerifier
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import app.packages.PackagesRepository
import app.session.LoginFlow
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import payment.PaymentManager

/**
 * The app's payment manager: store purchases come in as receipts (or an error message) on
 * [receiptFlow]; PaymentManager verifies each on the server, signs in with the SSO token it
 * answers and publishes the purchase state. Once the session is ready the packages are fetched
 * again, so the new plan shows.
 *
 * The store's billing library is not served to this build, so no store connection exists: a
 * started purchase is answered at once with the store's error, or with a test's [storeAnswer].
 */
class PurchaseReceiptViewModel(
    scope: CoroutineScope,
    receiptManager: ReceiptVerifier,
    sessionInvalidator: LoginFlow,
    event: MutableSharedFlow<PurchaseState?>,
    private val packagesManager: PackagesRepository
) : PaymentManager(scope, receiptManager, sessionInvalidator, event) {

    private val receipts = MutableSharedFlow<Pair<ReceiptData?, String?>>(extraBufferCapacity = 1)

    override val receiptFlow: Flow<Pair<ReceiptData?, String?>> = receipts

    override suspend fun onSessionReady(receiptData: ReceiptData) {
        packagesManager.fetchPackages()
    }

    /** No store connection: no pending purchase to hand on. */
    override suspend fun startPurchase(context: Context) = Unit

    override suspend fun launchPurchase(activity: WeakReference<Activity>, plan: ServicePlan) {
        receipts.emit(storeAnswer?.let { it to null } ?: (null to STORE_UNAVAILABLE))
    }

    companion object {
        private const val STORE_UNAVAILABLE = "sg.ui.error.something.wrong"

        /** The receipt the store answers a purchase with; null (the default): the store's error. Set by tests only. */
        var storeAnswer: ReceiptData? = null
    }
}
