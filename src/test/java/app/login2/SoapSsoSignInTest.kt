package app.login2

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SoapSsoSignInTest {

    /**
     * Collects every view of type cls under v that isShown, v included, depth first in child
     * order. The same out list is passed down the recursion and returned. Hidden groups are still
     * walked, but their views fail isShown and are never added.
     */
    private fun <T : View> shown(v: View, cls: Class<T>, out: MutableList<T> = ArrayList()): List<T> {
        if (cls.isInstance(v) && v.isShown) out.add(cls.cast(v)!!)
        if (v is ViewGroup) for (i in 0 until v.childCount) shown(v.getChildAt(i), cls, out)
        return out
    }

    /** With the operator's SOAP SSO as provision's default provider, the sign-in form's credentials go to its service, whose token opens the session. */
    @Test
    fun theSignInFormSignsInThroughTheOperatorsSoapSso() {
        val d = AppDriver()
        d.server.m7SsoEnabled = true
        d.boot()
        try {
            val welcome = d.start()!!
            welcome.findViewById<View>(R.id.btn_auth).performClick()
            val form = d.follow(welcome)
            val fields = shown(form.window.decorView, EditText::class.java)
            fields.first { it.hint == "E-mail address" }.setText("viewer@example.com")
            fields.first { it.hint == "Password" }.setText("secret123")
            // Runs the main looper so work queued by the typing is done before the click.
            d.idle(form)
            // last() takes the final visible button in layout order, so a button added after the
            // submit button would change which one is clicked.
            shown(form.window.decorView, Button::class.java).last().performClick()
            assertEquals(MembersActivity::class.java, d.follow(form).javaClass)
            // Exactly one entry is expected, so a second SOAP sign-in during the flow fails the
            // test.
            assertEquals(listOf("viewer@example.com"), d.server.soapSignIns)
        } finally {
            d.stop()
        }
    }
}
