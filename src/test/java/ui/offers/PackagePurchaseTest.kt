package ui.offers

import android.view.View
import android.widget.TextView
import app.di3.PurchaseReceiptViewModel
import app.di3.ResourceIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.payment.ReceiptData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PackagePurchaseTest {

    /**
     * The offer's buy button: the store's error by default (no receipt, the purchase error dialog);
     * with the test's store answer, its receipt goes to the receipt function and the More screen opens.
     */
    @Test
    fun theBuyButtonsReceiptGoesToTheReceiptFunction() {
        val d = AppDriver()
        d.server.moreMenuEnabled = true
        d.boot("viewer@example.com")
        try {
            val main = PackageOfferTest.openOffer(d)
            val buy = main.findViewById<View>(ResourceIds.PACKAGE_ACTION_BUTTON)
            buy.performClick()
            d.follow(main)
            // The store's error by default: no receipt sent, the error shown.
            val unpaid = d.server.receipts.size
            val error = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text.toString()
            PurchaseReceiptViewModel.storeAnswer = ReceiptData("GPA.1", "premium", "token-1")
            buy.performClick()
            val more = d.follow(main)
            println("DIAG after=" + more.javaClass.name + " " + more.intent.extras?.keySet()?.map { it to more.intent.extras?.get(it) } + " texts=" + d.texts(more) + " frags=" + AppDriver.fragments(more).map { it.javaClass.simpleName })
            val receipts = d.server.receipts.map { r -> listOf("orderId", "purchase", "purchaseToken").map { r[it].asString } }
            assertEquals(listOf(0, "Something went wrong. Please try again.", listOf(listOf("GPA.1", "premium", "token-1"))), listOf(unpaid, error, receipts))
        } finally {
            PurchaseReceiptViewModel.storeAnswer = null
            d.stop()
        }
    }
}
