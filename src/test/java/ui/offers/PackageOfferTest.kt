package ui.offers

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import com.example.tvlive.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PackageOfferTest {

    /** Settings' first package (Premium): its description opens its offer, a tab of all the channels the package holds. */
    @Test
    fun thePackagesDescriptionOpensItsOffer() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openOffer(d)
            val texts = d.texts(main)
            assertTrue(texts.toString(), texts.containsAll(listOf("All channels", "Stand-in Cinema", "Stand-in Sport")))
        } finally {
            d.stop()
        }
    }

    /** Once the offer's channels are in, the empty-list icon is not shown over them. */
    @Test
    fun theLoadedOfferHidesTheEmptyListIcon() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openOffer(d)
            val texts = d.texts(main)
            assertTrue(texts.toString(), texts.contains("Stand-in Cinema"))
            val offer = AppDriver.fragments(main).filterIsInstance<PackageOfferFragment>().single()
            assertFalse(offer.requireView().findViewById<View>(R.id.EMPTY_LIST_IMAGE).isShown)
        } finally {
            d.stop()
        }
    }

    companion object {
        /** Settings' first package, its description tapped: the main screen showing its offer. */
        fun openOffer(d: AppDriver): FragmentActivity {
            val main = SettingsPageTest.openSettings(d) as FragmentActivity
            val list = SettingsPageTest.settingsOf(main)!!.requireView().findViewById<RecyclerView>(R.id.settings_labels_list)
            repeat(30) { if (list.findViewHolderForAdapterPosition(0) == null) d.step(main) }
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            d.follow(main)
            main.findViewById<View>(ViewIds.shortDesc)!!.performClick()
            d.follow(main)
            return main
        }
    }
}
