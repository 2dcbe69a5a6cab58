/*
 * Walks the password-recovery path in the booted app: welcome screen, sign-in form, its forgot
 * link, the recovery screen and the closing dialog. The dialog must name the entered address and
 * offer Back. Views are found by text, hint or position through a recursive search that keeps only
 * shown views.
 */
package auth.forgotpassword

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    /**
     * Depth-first walk from v that appends each shown view of type cls to out in tree order, then
     * returns out. The one list collects the results of all recursive calls.
     */
    private fun <T : View> shown(v: View, cls: Class<T>, out: MutableList<T> = ArrayList()): List<T> {
        if (cls.isInstance(v) && v.isShown) out.add(cls.cast(v)!!)
        if (v is ViewGroup) for (i in 0 until v.childCount) shown(v.getChildAt(i), cls, out)
        return out
    }

    /** The sign-in form's "forgot" link asks for the e-mail address and sends it to the provision's ForgotPassword function. */
    @Test
    fun theFormsForgotLinkSendsAResetLinkToTheAccountsAddress() {
        val d = AppDriver().boot()
        try {
            val welcome = d.start()!!
            welcome.findViewById<View>(R.id.btn_auth).performClick()
            val form = d.follow(welcome)
            shown(form.window.decorView, TextView::class.java).first { it.text.toString() == "Forgot your password?" }.performClick()
            val recover = d.follow(form)
            shown(recover.window.decorView, EditText::class.java).first { it.hint == "E-mail address" }.setText("viewer@example.com")
            d.idle(recover)
            // The last shown Button in tree order is taken as the submit button.
            shown(recover.window.decorView, Button::class.java).last().performClick()
            d.follow(recover)
            val dialog = ShadowDialog.getLatestDialog()
            val texts = shown(dialog.window!!.decorView, TextView::class.java).map { it.text.toString() }
            assertTrue(texts.toString(), texts.containsAll(listOf("We sent a reset link to viewer@example.com.", "Back")))
        } finally {
            d.stop()
        }
    }
}
