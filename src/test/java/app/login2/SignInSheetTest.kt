package app.login2

import android.view.View
import android.widget.TextView
import app.di3.ResourceIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.offers.PackageOfferTest

@RunWith(RobolectricTestRunner::class)
class SignInSheetTest {

    /** In prospect mode the offer's buy button asks to sign up or in (the sign-in sheet); its sign-in opens the sign-in form. */
    @Test
    fun theOffersBuyButtonAsksToSignInAndItsSignInOpensTheForm() {
        val d = AppDriver()
        d.server.prospectModeEnabled = true
        d.boot("viewer@example.com")
        try {
            val main = PackageOfferTest.openOffer(d)
            main.findViewById<View>(ResourceIds.PACKAGE_ACTION_BUTTON).performClick()
            d.follow(main)
            // single() fails the test if the click shows no SignInDialog, or more than one, among
            // the activity's fragments at any depth.
            val sheet = AppDriver.fragments(main).filterIsInstance<SignInDialog>().single().requireView()
            assertEquals(listOf("Sign in needed", "Sign in or sign up to continue.", "Sign up", "Sign in"),
                listOf(R.id.title, R.id.subtitle, R.id.primary_button, R.id.secondary_button).map { sheet.findViewById<TextView>(it).text.toString() })
            sheet.findViewById<View>(R.id.secondary_button).performClick()
            // follow returns the activity it ended on, so its class shows which screen the sign-in
            // button opened.
            assertEquals(TvApiLoginActivity::class.java, d.follow(main).javaClass)
        } finally {
            d.stop()
        }
    }
}
