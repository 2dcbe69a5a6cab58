/*
 * Checks the QR sign-in row in settings. The row's title is read through SettingsPageTest's
 * helpers, a click must open the information screen with both of its texts, and its close button
 * must return to the same main activity.
 */
package app.norvator.tv.norvator.login.qr

import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannerInformationTest {

    /** The settings page's QR row opens the QR sign-in's information page; its close goes back to settings. */
    @Test
    fun theSettingsQrRowOpensTheQrSignInInformation() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d)
            val settings = SettingsPageTest.settingsOf(main)!!
            assertEquals("Sign in a TV with a QR code", settings.qrPairItem()!!.title.text.toString())
            settings.qrPairItem()!!.performClick()
            val info = d.follow(main)
            assertEquals(ScannerInformationActivity::class.java, info.javaClass)
            // The message prints the visible texts, and containsAll needs both exact strings to be
            // present.
            assertTrue(d.texts(info).toString(), d.texts(info).containsAll(listOf("Sign in with a QR code", "Open TV Live on your smart TV and choose to sign in with a QR code.")))
            info.findViewById<android.view.View>(com.example.tvlive.R.id.qr_close).performClick()
            // assertEquals compares activity instances here, so the original main activity must
            // come back, not a new one.
            assertEquals(main, d.follow(info))
        } finally {
            d.stop()
        }
    }
}
