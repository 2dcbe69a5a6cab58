package app.livetv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerChannelListTest {

    /** Playing a channel, the controls' channel list shows what is on each channel; a first tap on a row opens the list's sheet, a second plays that channel (the free kids channel); its tab "Stand-in News" shows what is on that channel. */
    @Test
    fun theChannelListShowsWhatIsOnAndPlaysTheChosenChannel() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val player = d.play("ch-news")
            val catalogue = d.server.catalogue
            val onNow = catalogue.channels.map { catalogue.programmeAt(it, System.currentTimeMillis())!!.item.get("title").asString }
            // Under load the controls' channel list may come a while after the player's start (waited for in real time: the
            // looper's clock would hide the controls).
            fun View.lists(): List<RecyclerView> = listOfNotNull(this as? RecyclerView).filter { it.id == R.id.recyclerView } +
                ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).lists() } } ?: emptyList())
            fun list() = player.findViewById<View>(R.id.liveTvView)?.lists()?.firstOrNull { it.isShown && it.childCount >= 3 }
            d.step(player)
            repeat(50) { if (list() == null) { d.idle(player); Thread.sleep(200) } }
            val list = list()!!
            val rows = (0 until 3).map { list.getChildAt(it) }
            assertEquals(onNow.subList(0, 3), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
            d.tap(rows[2])
            d.idle(player)
            d.tap(rows[2])
            d.follow(player)
            assertEquals("ch-kids", player.recoveryAssetMediaUrl?.asset?.id)
            val toolbar = player.findViewById<View>(R.id.player_controls_menu_container)
            assertEquals(onNow[2], toolbar.findViewById<TextView>(R.id.title).text.toString())
            val tabs = player.findViewById<View>(R.id.liveTvView).findViewById<TabLayout>(R.id.tab_layout)
            tabs.getTabAt(3)!!.select()
            d.follow(player)
            assertTrue(d.texts(player).toString(), onNow[0] in d.texts(player) && onNow[1] !in d.texts(player))
        } finally {
            d.stop()
        }
    }
}
