package app.guide

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.tvguide.slotmachine.SlotMachineGuideAdapter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideTabTest {

    /**
     * Signed in, the Guide tab opens with a column per stand-in channel, each showing its
     * programmes from the stand-in's schedule around the time now.
     */
    @Test
    fun theGuideTabShowsTheChannelsProgrammes() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val catalogue = driver.server.catalogue
            val onNow = catalogue.programmeAt(catalogue.channel("ch-news")!!, System.currentTimeMillis())!!.item.get("title").asString
            val main = driver.start()!!
            val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            navigation.selectedItemId = 2
            driver.follow(main)
            val texts = driver.texts(main)
            assertTrue(texts.toString(), texts.contains(onNow))
        } finally {
            driver.stop()
        }
    }

    /** A tap on a channel's favourite toggle in the guide makes the channel one of the account's favourites. */
    @Test
    fun theFavouriteToggleMakesTheChannelAFavourite() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 2
            d.follow(main)
            // The first start's favourite channels tip is acknowledged first.
            d.tap(main.findViewById<View>(R.id.showcase_ok_button))
            val guide = main.findViewById<RecyclerView>(R.id.recycler_view)
            val channel = (guide.adapter as SlotMachineGuideAdapter).getChannelItem(0).channelAsset.id
            val favourites = d.server.accounts.find("viewer@example.com")!!.favourites
            assertFalse(favourites.toString(), channel in favourites)
            d.tap(guide.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.fav_clickable_view))
            d.follow(main)
            assertTrue(favourites.toString(), channel in favourites)
        } finally {
            d.stop()
        }
    }
}
