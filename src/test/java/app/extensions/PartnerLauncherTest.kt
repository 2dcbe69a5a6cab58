/*
 * Plays a partner's film from its details screen twice and checks which VIEW link the player hands
 * on each time. The first play has only an app-store handler installed, and the second also has
 * the partner's app. The server marks the film as the partner's, and the package-manager shadow
 * receives packages with intent filters. play() clicks the poster, launches the player that the
 * details screen asked for, and captures the player's next VIEW intent.
 */
package app.extensions

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.test.core.content.pm.PackageInfoBuilder
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PartnerLauncherTest {

    /** The details' play on a partner's film: its store page while the partner's app is missing, its link for the app once installed. */
    @Test
    fun aPartnersFilmOpensItsStorePageOrItsApp() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.partnerFilms["film-harbour"] = "viaplay"
            d.start()
            val pm = shadowOf(d.app.packageManager)
            // Registers a package with one activity that answers the given action and category,
            // plus DEFAULT so that implicit intents resolve to it; scheme, when given, limits it
            // to that data scheme.
            fun install(pkg: String, action: String, category: String, scheme: String? = null) {
                pm.installPackage(PackageInfoBuilder.newBuilder().setPackageName(pkg).build())
                val activity = ComponentName(pkg, "$pkg.Main")
                pm.addActivityIfNotPresent(activity)
                pm.addIntentFilterForActivity(activity, IntentFilter(action).apply { addCategory(category); addCategory(Intent.CATEGORY_DEFAULT); scheme?.let { addDataScheme(it) } })
            }
            install("com.android.vending", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market")
            // Plays from the film's details and returns what the player hands the partner's film on to.
            fun play(): String? {
                val details = d.details("film-harbour")
                details.findViewById<View>(R.id.poster)!!.performClick()
                // Tries up to 100 rounds of idling and 100 ms sleeps. firstNotNullOf throws if the
                // details screen never starts the player, while the player side returns null
                // instead, so the assertion then fails on null.
                val player = (1..100).firstNotNullOf { d.idle(details); Thread.sleep(100); shadowOf(details).nextStartedActivity }.let { d.launch(it)!! }
                return (1..100).firstNotNullOfOrNull { d.idle(player); Thread.sleep(100); shadowOf(player).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }?.dataString
            }
            // With the partner's app missing, the player hands on a market link to that app's
            // store page.
            assertEquals("market://details?id=com.viaplay.android", play())
            install("com.viaplay.android", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER)
            assertEquals("https://viaplay.example/play/film-harbour", play())
        } finally {
            d.stop()
        }
    }
}
