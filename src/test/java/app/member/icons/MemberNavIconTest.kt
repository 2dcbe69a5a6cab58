package app.member.icons

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import app.config.AppPreferencesImpl
import app.di.prefs.MembersEnabledState
import app.di2.MemberRepository
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import config.AppConfig
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.tvapi.Media
import stubs.tvapi.MemberEntry
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemberNavIconTest {

    /** The bottom navigation's more item shows the chosen member's icon; choosing another member at the next start shows theirs. */
    @Test
    fun theMoreItemShowsTheChosenMembersIcon() {
        val d = AppDriver(TvApiStandIn().apply { moreMenuEnabled = true }).boot("viewer@example.com")
        // Adds a second member with icon 3. The booted user has member "0" chosen, whose icon 0 is
        // expected at the first start.
        d.server.accounts.find("viewer@example.com")!!.members += MemberEntry("1", "Kid", true, 3)
        try {
            assertEquals(iconColour(0), moreIconColour(d.start()!!))
            AppPreferencesImpl(d.app, AppConfig()).displayMembersScreenAtEachStart = true
            val members = d.start()!!
            // Clicks the label's parent view rather than the text view itself.
            find(members.window.decorView) { it is TextView && it.text == "Kid" }!!.let { (it.parent as View).performClick() }
            assertEquals(iconColour(3), moreIconColour(d.follow(members)))
        } finally {
            d.stop()
        }
    }

    /** Built on a scope whose dispatcher runs at once, the controller collects the badge count without failing. */
    @Test
    fun theControllerCollectsTheBadgeCountOnAnImmediateScope() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val c = ExApplication.component
            val errors = ArrayList<Throwable>()
            // Unconfined starts coroutines on the calling thread at once, so anything launched
            // during construction runs before the next line. The handler stores what those
            // coroutines throw, for the assertion.
            val scope = CoroutineScope(Job() + Dispatchers.Unconfined + CoroutineExceptionHandler { _, e -> errors += e })
            // Every repository method returns null, so the check does not depend on member data.
            val members = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MemberRepository::class.java)) { _, _, _ -> null } as MemberRepository
            MemberIconController(scope, members, c.provideSharedPrefs(), MembersEnabledState(c.provideSharedPrefs()), MutableLiveData(), c.translations(), c.provideFeatureConfig(), c.zenvoto(), MutableStateFlow(1), c.provideApplication())
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            d.stop()
        }
    }

    private fun moreIconColour(main: Activity): Int {
        // The fifth child of the menu view is read as the more item, so reordering the menu
        // changes which icon is sampled.
        val item = (main.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as ViewGroup).getChildAt(4)
        val bitmap = (item.findViewById<ImageView>(com.google.android.material.R.id.navigation_bar_item_icon_view).drawable as BitmapDrawable).bitmap
        // The centre pixel stands for the icon's colour.
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    private fun iconColour(icon: Int) = Media.png("member$icon.png", 32, 32).let { BitmapFactory.decodeByteArray(it, 0, it.size).getPixel(16, 16) }

    /**
     * Depth-first search, parent before children, returning the first view that passes test, or
     * null when none does.
     */
    private fun find(view: View, test: (View) -> Boolean): View? =
        if (test(view)) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }
}
