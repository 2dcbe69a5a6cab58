/*
 * Covers two flows through Settings' user row into ProfileFragment, whose rows open an
 * UpdateFieldFragment in the same parent fragment manager. The name flow shows an empty value
 * disabling save. It then saves a name and checks the server's account settings, the form's
 * removal and the shown text. The mobile flow seeds SMS sign-in and the account's current number
 * before boot, then enters a new number with the sign-in tick. It walks the OTP step: resend
 * changes the server's sent code, and a wrong code shows an error. The current code finally maps
 * the new number to the same account object.
 */
package profile

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpdateAccountFieldTest {

    /** Settings' user row opens the account; its name row opens the change form: empty is refused, a name is saved and shown. */
    @Test
    fun theAccountNameIsChangedFromSettings() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d)
            SettingsPageTest.settingsOf(main)!!.userRow()!!.performClick()
            d.follow(main)
            val all = AppDriver.fragments(main)
            // The error message carries the attached fragments and the screen texts, so a wrong
            // navigation shows what appeared instead.
            val profile = all.filterIsInstance<ProfileFragment>().singleOrNull() ?: error(all.toString() + d.texts(main))
            profile.requireView().findViewById<android.view.View>(com.example.tvlive.R.id.accountName)!!.performClick()
            d.follow(main)
            // The form is looked up in the profile's parentFragmentManager, where it is added
            // beside the profile.
            val form = (profile.parentFragmentManager.fragments.filterIsInstance<UpdateFieldFragment>().singleOrNull() ?: error(profile.parentFragmentManager.fragments.toString() + d.texts(main))).requireView()
            val field = form.findViewsOf(EditText::class.java).single()
            // Save is taken as the last Button in depth-first order.
            val save = form.findViewsOf(Button::class.java).last()
            field.setText("")
            // idle lets the form react to the new text before the button's enabled state is read.
            d.idle(main)
            assertFalse(save.isEnabled)
            field.setText("Living room")
            d.idle(main)
            save.performClick()
            d.follow(main)
            assertEquals("Living room", d.server.accounts.find("viewer@example.com")!!.settings.get("name")?.asString)
            // Saved: the form closes with no error and the account shows the new name.
            assertTrue(profile.parentFragmentManager.fragments.none { it is UpdateFieldFragment })
            // No dialog may still be showing, so a save that raised an error dialog fails here.
            assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
            assertTrue(d.texts(main).toString(), "Living room" in d.texts(main))
        } finally {
            d.stop()
        }
    }

    /** With SMS sign-in, the account's mobile row opens its change: a new number, ticked to sign in with, is confirmed by the code sent to it (the OTP step names the number, sends it again and refuses a wrong one). */
    @Test
    fun aNewMobileNumberIsConfirmedByTheCodeSentToIt() {
        val d = AppDriver()
        d.server.smsLoginEnabled = true
        val account = d.server.accounts.find("viewer@example.com")!!
        // The account's current number is registered before boot, so the mobile row has a number
        // to change.
        d.server.phones["612345678"] = account
        d.boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d)
            SettingsPageTest.settingsOf(main)!!.userRow()!!.performClick()
            d.follow(main)
            val profile = AppDriver.fragments(main).filterIsInstance<ProfileFragment>().single()
            profile.requireView().findViewById<android.view.View>(com.example.tvlive.R.id.accountPhone)!!.performClick()
            d.follow(main)
            // A function rather than a value, so each call reads the UpdateFieldFragment attached
            // at that moment.
            fun form() = profile.parentFragmentManager.fragments.filterIsInstance<UpdateFieldFragment>().single().requireView()
            form().findViewsOf(EditText::class.java).single().setText("687654321")
            // Ticks the form's only CheckBox, the choice to sign in with the new number.
            form().findViewsOf(CheckBox::class.java).single().performClick()
            d.idle(main)
            form().findViewsOf(Button::class.java).last().performClick()
            d.follow(main)
            val texts = d.texts(main)
            assertTrue(texts.toString(), listOf("Enter the code we sent you by SMS.", "687654321", "Send a new code to 687654321").all { it in texts })
            // The code the server sent to the new number is kept to prove that the resend issues a
            // different one.
            val first = d.server.sentCodes["687654321"]!!
            // Destructuring takes the first two Buttons in tree order, save and then resend. Both
            // references are reused for the rest of the test.
            val (save, resend) = form().findViewsOf(Button::class.java)
            resend.performClick()
            d.follow(main)
            assertNotEquals(first, d.server.sentCodes["687654321"])
            // A wrong code is refused on the form.
            form().findViewsOf(EditText::class.java).single().setText("000000")
            d.idle(main)
            save.performClick()
            d.follow(main)
            assertTrue(d.texts(main).toString(), "That is not the code we sent to 687654321." in d.texts(main))
            // Reads the server's current code for the number, which is the one issued by the
            // resend.
            form().findViewsOf(EditText::class.java).single().setText(d.server.sentCodes["687654321"])
            d.idle(main)
            save.performClick()
            d.follow(main)
            // assertSame requires the new number to map to the very account object seeded before
            // boot, not an equal copy.
            assertSame(account, d.server.phones["687654321"])
            assertTrue(d.texts(main).toString(), "687654321" in d.texts(main))
        } finally {
            d.stop()
        }
    }

    /**
     * Same depth-first collector as in LogoutTest: groups are never returned, only their matching
     * leaf views.
     */
    private fun <T : android.view.View> android.view.View.findViewsOf(type: Class<T>): List<T> =
        if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).findViewsOf(type) }
        else listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this))
}
