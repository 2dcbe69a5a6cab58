/*
 * Signs a user in through the splash, turns on parental control in that account's settings on the
 * driver's server, then opens the PIN screen from NorvaRenContract's intent and types a wrong PIN.
 */
package app.norvator.tv.norvator.parentalcontrol

import android.widget.EditText
import android.widget.TextView
import app.norvaren.NorvaRenContract
import app.norvaren.PinAction
import app.norvaren.PinContractData
import app.norvator.tv.norvator.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import res.R

@RunWith(RobolectricTestRunner::class)
class NorvaRenPinTest {

    /** With parental control on, the PIN entry its contract opens refuses a wrong PIN and stays open. */
    @Test
    fun aWrongPinIsRefused() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            // Changed on the server account before start, so the settings read while signing in
            // already hold parental control.
            d.server.accounts.find("viewer@example.com")!!.settings.addProperty("parentalControlEnabled", true)
            d.start() // signed in through the splash
            // doOnResult is empty because the test checks the screen, not the callback.
            val intent = NorvaRenContract().createIntent(d.app, PinContractData(PinAction.VERIFY, doOnResult = {}))
            val pin = d.start(intent)!!
            pin.findViewById<EditText>(R.id.pinEditText).setText("9999")
            d.follow(pin)
            // Not finishing and showing the error text: a refused PIN keeps the entry open.
            assertFalse(pin.isFinishing)
            assertTrue(pin.findViewById<TextView>(R.id.errorTxt).isShown)
        } finally {
            d.stop()
        }
    }
}
