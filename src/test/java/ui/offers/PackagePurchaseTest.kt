package ui.offers

import android.view.View
import app.di3.PurchaseReceiptViewModel
import app.di3.ResourceIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.payment.ReceiptData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PackagePurchaseTest {

    /** The offer's buy button: the store's error by default (no receipt); with the test's store answer, its receipt goes to the receipt function. */
    @Test
    fun theBuyButtonsReceiptGoesToTheReceiptFunction() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = PackageOfferTest.openOffer(d)
            val buy = main.findViewById<View>(ResourceIds.PACKAGE_ACTION_BUTTON)
            buy.performClick()
            d.follow(main)
            // The store's error by default: no receipt sent.
            val unpaid = d.server.receipts.size
            PurchaseReceiptViewModel.storeAnswer = ReceiptData("GPA.1", "premium", "token-1")
            buy.performClick()
            d.follow(main)
            val receipts = d.server.receipts.map { r -> listOf("orderId", "purchase", "purchaseToken").map { r[it].asString } }
            assertEquals(listOf(0, listOf(listOf("GPA.1", "premium", "token-1"))), listOf(unpaid, receipts))
        } finally {
            PurchaseReceiptViewModel.storeAnswer = null
            d.stop()
        }
    }
}
