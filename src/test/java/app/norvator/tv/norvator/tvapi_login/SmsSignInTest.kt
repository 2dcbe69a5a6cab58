/*
 * Checks the SMS sign-in path. Before boot, the server is set to offer SMS login and a phone
 * number is mapped to an existing account. The welcome's sign-in button must then open
 * OroLoginActivity. There the test sends a code to the number, reads the code the server recorded
 * as sent, enters it and expects the members screen next.
 */
package app.norvator.tv.norvator.tvapi_login

import android.view.View
import android.widget.EditText
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.login.tvapi.OroLoginActivity
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmsSignInTest {

    /** With the operator's SMS sign-in offered, the welcome opens it: a phone number gets a code by SMS, the code signs in. */
    @Test
    fun aPhoneNumberAndTheCodeSentToItSignIn() {
        val d = AppDriver()
        d.server.smsLoginEnabled = true
        // Maps the number typed below to the account, so the code sent to it signs in as that
        // account.
        d.server.phones["612345678"] = d.server.accounts.find("viewer@example.com")!!
        d.boot()
        try {
            val welcome = d.start()!!
            d.tap(welcome.findViewById<View>(R.id.btn_auth))
            val sms = d.follow(welcome)
            assertEquals(OroLoginActivity::class.java, sms.javaClass)
            sms.findViewById<EditText>(R.id.edittext_phone_number).setText("612345678")
            sms.findViewById<View>(R.id.button_send_code).performClick()
            d.follow(sms)
            // The code is read from the server's record of sent codes, under the same number that
            // was typed above.
            sms.findViewById<EditText>(R.id.smsCodeEditText).setText(d.server.sentCodes["612345678"])
            sms.findViewById<View>(R.id.continueButton).performClick()
            val next = d.follow(sms)
            assertEquals(MembersActivity::class.java, next.javaClass)
        } finally {
            d.stop()
        }
    }
}
