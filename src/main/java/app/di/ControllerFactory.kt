/*
 * Creates the payment controller as a PurchaseReceiptViewModel behind the PaymentManager type,
 * passing in the scope, receipt verifier, login flow, purchase-state flow and packages repository.
 */
package app.di

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import app.packages.PackagesRepository
import payment.PaymentManager
import app.di3.PurchaseReceiptViewModel
import app.cache.ReceiptVerifier
import app.session.LoginFlow

class ControllerFactory {
    fun createController(
        scope: CoroutineScope,
        receiptManager: ReceiptVerifier,
        sessionInvalidator: LoginFlow,
        event: MutableSharedFlow<PaymentManager.PurchaseState?>,
        packagesManager: PackagesRepository
    ): PaymentManager {
        // The caller supplies the MutableSharedFlow, so whoever holds that flow can observe the
        // purchase states this controller writes to it.
        return PurchaseReceiptViewModel(
            scope,
            receiptManager,
            sessionInvalidator,
            event,
            packagesManager
        )
    }
}
