/*
 * Drives the signed-out start with regions turned on in the server, picks Belgium from the region
 * list, and follows the welcome screen into the sign-in form. The stored region is checked in
 * preferences before the server is told which account owns that region's on-net line. This means
 * the form's sign-in button has a line to match when it is clicked. The server flag must be set
 * before boot. stop runs in the finally block, so the app and server are torn down even when an
 * assertion fails.
 */
package injection

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import com.example.tvlive.R
import config.AppConfig
import injector.SignInButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegionSelectorTest {

    /**
     * Depth-first search for the first shown view of cls, checking the view itself before its
     * children in order. It returns null when nothing matches, and a hidden instance is passed
     * over in favour of a later shown one.
     */
    private fun find(v: View, cls: Class<out View>): View? = if (cls.isInstance(v) && v.isShown) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), cls) } }

    /**
     * Signed out with regions offered, the start asks for one; off the chosen region's network the
     * welcome follows, and its sign-in form offers that region's on-net sign-in, which signs the
     * line in once the device is on that network.
     */
    @Test
    fun theChosenRegionsOnNetSignInSignsTheLineIn() {
        val d = AppDriver()
        // Enabled before boot so that the first screen offers the region choice.
        d.server.regionsEnabled = true
        d.boot()
        try {
            val login = d.start()!!
            val rows = login.findViewById<RecyclerView>(R.id.regionList)
            // Rows are read in child order, so Belgium sits at index 1, the row clicked next.
            assertEquals(listOf("Netherlands", "Belgium"), (0 until rows.childCount).map { (rows.getChildAt(it) as RadioButton).text.toString() })
            (rows.getChildAt(1) as RadioButton).performClick()
            d.idle(login)
            login.findViewById<View>(R.id.submitButton).performClick()
            d.follow(login).findViewById<View>(R.id.btn_auth).performClick()
            val form = d.follow(login)
            // Belgium is stored as "be", the key under which the on-net line is registered next.
            assertEquals("be", AppPreferencesImpl(d.app, AppConfig()).selectedRegion)
            // The line is registered only after the form is reached, so the on-net match is looked
            // up at click time.
            d.server.onnetLines["be"] = d.server.accounts.find("viewer@example.com")!!
            val regionSignIn = find(form.window.decorView, SignInButton::class.java) as SignInButton
            assertEquals("Sign in on your home network", regionSignIn.text.toString())
            regionSignIn.performClick()
            assertEquals(MembersActivity::class.java, d.follow(form).javaClass)
        } finally {
            d.stop()
        }
    }
}
