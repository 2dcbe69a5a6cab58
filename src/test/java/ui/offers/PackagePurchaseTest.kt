package ui.offers

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.di3.PurchaseReceiptViewModel
import app.di3.ResourceIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.payment.ReceiptData
import app.settings.SettingsPageTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class PackagePurchaseTest {

    /**
     * The offer's buy button: the store's error by default (no receipt, the purchase error dialog);
     * with the test's store answer, its receipt goes to the receipt function and the More screen (settings) opens.
     */
    @Test
    fun theBuyButtonsReceiptGoesToTheReceiptFunction() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = PackageOfferTest.openOffer(d)
            val buy = main.findViewById<View>(ResourceIds.PACKAGE_ACTION_BUTTON)
            buy.performClick()
            d.follow(main)
            // The store's error by default: no receipt sent, the error shown.
            val unpaid = d.server.receipts.size
            val error = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text.toString()
            val offerShown = SettingsPageTest.settingsOf(main) == null
            PurchaseReceiptViewModel.storeAnswer = ReceiptData("GPA.1", "premium", "token-1")
            buy.performClick()
            // The More screen's intent (single top) goes to the main screen itself, as the system hands it on.
            val more = (1..30).firstNotNullOf { d.step(main); shadowOf(main).nextStartedActivity }
            ReflectionHelpers.callInstanceMethod<Unit>(main, "onNewIntent", ClassParameter.from(Intent::class.java, more))
            d.follow(main)
            val receipts = d.server.receipts.map { r -> listOf("orderId", "purchase", "purchaseToken").map { r[it].asString } }
            assertEquals(listOf(0, "Something went wrong. Please try again.", true, listOf(listOf("GPA.1", "premium", "token-1")), true),
                listOf(unpaid, error, offerShown, receipts, SettingsPageTest.settingsOf(main) != null))
        } finally {
            PurchaseReceiptViewModel.storeAnswer = null
            d.stop()
        }
    }
}
