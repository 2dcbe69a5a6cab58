package app.livetv

import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveTvTabsTest {

    /**
     * The Live TV tab shows the available and favourite channels and the stand-in's live TV
     * collection as tabs; the available channels list what is on now, the favourites only the
     * favourite channel, the collection's "Channels" what is on now and "Stand-in News" what is on
     * that channel now.
     */
    @Test
    fun liveTvShowsItsTabsAndTheirChannels() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.accounts.find("viewer@example.com")!!.favourites.add("ch-kids")
            val catalogue = d.server.catalogue
            fun onNow(id: String) = catalogue.programmeAt(catalogue.channel(id)!!, System.currentTimeMillis())!!.item.get("title").asString
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 1
            d.follow(main)
            val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
            assertEquals(listOf("Available channels", "Favourite channels", "Channels", "Stand-in News"),
                (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })
            assertTrue(d.texts(main).containsAll(listOf(onNow("ch-news"), onNow("ch-kids"))))

            tabs.getTabAt(1)!!.select()
            d.follow(main)
            val texts = d.texts(main)
            assertTrue(texts.toString(), onNow("ch-kids") in texts && onNow("ch-news") !in texts)

            tabs.getTabAt(2)!!.select()
            d.follow(main)
            assertTrue(d.texts(main).containsAll(listOf(onNow("ch-news"), onNow("ch-kids"))))
            tabs.getTabAt(3)!!.select()
            d.follow(main)
            assertTrue(d.texts(main).toString(), onNow("ch-news") in d.texts(main) && onNow("ch-kids") !in d.texts(main))
        } finally {
            d.stop()
        }
    }

    /** A tap on a channel row of the Live TV tab opens the player on that channel (the free kids channel). */
    @Test
    fun aChannelRowPlaysItsChannel() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 1
            d.follow(main)
            main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(2).performClick()
            val player = d.follow(main) as PlayerActivity
            assertEquals("ch-kids", player.recoveryAssetMediaUrl?.asset?.id)
        } finally {
            d.stop()
        }
    }
}
