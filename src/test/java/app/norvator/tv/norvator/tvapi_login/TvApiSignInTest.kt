/*
 * Covers the server-driven e-mail sign-in form and the demo sign-in. The form's controls are found
 * by walking the visible view tree. shown collects the visible views of a type; fill picks fields
 * by hint, types into them and returns the last visible button as the submit. The first test opens
 * the form and goes back, then reopens it and tries an empty, a wrong and the right password on
 * the same screen. The second turns the demo on before boot and taps whichever demo control is
 * shown.
 */
package app.norvator.tv.norvator.tvapi_login

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TvApiSignInTest {

    /**
     * Depth-first walk from v that appends to the shared out list each view of cls that isShown,
     * meaning it and all its ancestors are visible. Results come in tree order, so callers can
     * rely on first and last.
     */
    private fun <T : View> shown(v: View, cls: Class<T>, out: MutableList<T> = ArrayList()): List<T> {
        if (cls.isInstance(v) && v.isShown) out.add(cls.cast(v)!!)
        if (v is ViewGroup) for (i in 0 until v.childCount) shown(v.getChildAt(i), cls, out)
        return out
    }

    /** Fills the server-driven form's fields and returns its submit button (the last button). */
    private fun fill(d: AppDriver, form: Activity, user: String, password: String): Button {
        // first throws if no visible field has the hint, so a changed form fails the test here.
        val fields = shown(form.window.decorView, EditText::class.java)
        fields.first { it.hint == "E-mail address" }.setText(user)
        fields.first { it.hint == "Password" }.setText(password)
        // Idling lets the form react to the typed text, such as the submit button's enabled state,
        // before the button is read.
        d.idle(form)
        // Takes the submit to be the last visible button in tree order; last throws if none is
        // shown.
        return shown(form.window.decorView, Button::class.java).last()
    }

    /** The welcome's sign-in opens the form, whose back arrow returns to the welcome; opened again, an empty password can't be sent, a wrong one is refused, the right one signs in. */
    @Test
    fun theSignInFormRefusesAnEmptyOrWrongPasswordAndSignsInWithTheRightOne() {
        val d = AppDriver().boot()
        try {
            val welcome = d.start()!!
            d.tap(welcome.findViewById<View>(R.id.btn_auth))
            // Taps the back arrow on the freshly opened form; the next follow returns to the
            // welcome, which has no such arrow.
            d.tap(d.follow(welcome).findViewById<View>(R.id.norvatorForm_btnBack))
            d.follow(welcome)
            assertEquals(null, welcome.findViewById<View>(R.id.norvatorForm_btnBack))
            d.tap(welcome.findViewById<View>(R.id.btn_auth))
            val form = d.follow(welcome)
            // With an empty password the submit must be disabled, so nothing is tapped.
            assertFalse(fill(d, form, "viewer@example.com", "").isEnabled)
            d.tap(fill(d, form, "viewer@example.com", "nope"))
            val refused = d.texts(d.follow(form))
            // The refusal must show the readable message and not the raw key of the generic error;
            // the collected texts are printed if it fails.
            assertTrue(refused.toString(), refused.contains("The e-mail address or password is wrong.") && "sg.ui.error.something.wrong" !in refused)
            val error = shown(form.window.decorView, TextView::class.java).single { it.text.toString() == "The e-mail address or password is wrong." }
            // single fails if the message appears twice. A zero width or height would mean it is
            // laid out but cannot be seen.
            assertTrue("$error (${error.width} x ${error.height})", error.width > 0 && error.height > 0)
            d.tap(fill(d, form, "viewer@example.com", "secret123"))
            assertEquals(MembersActivity::class.java, d.follow(form).javaClass)
        } finally {
            d.stop()
        }
    }

    /** With the demo offered by the provision, the welcome's demo link signs in to the shared demo account. */
    @Test
    fun theWelcomesDemoLinkSignsInAsTheDemoUser() {
        val d = AppDriver()
        d.server.demoEnabled = true
        d.boot()
        try {
            val welcome = d.start()!!
            // Works whichever of the two demo controls is shown; single fails if both are shown or
            // if neither is.
            listOf(R.id.btn_loginDemo, R.id.tv_loginDemo).map { welcome.findViewById<View>(it) }.single { it.isShown }.performClick()
            val next = d.follow(welcome)
            assertEquals(MembersActivity::class.java, next.javaClass)
            // The sign-in must leave an account named demo on the server.
            assertTrue(d.server.accounts.find("demo") != null)
        } finally {
            d.stop()
        }
    }
}
