package app.livetv

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.data.TabListAdapter
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.ui.channels.ChannelsAdapter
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
            // The shown tab's list, scrolled through row by row as a user would: the texts seen.
            fun View.shownList(): RecyclerView? =
                (this as? RecyclerView)?.takeIf { it.id == R.id.recyclerView && it.isShown && it.getGlobalVisibleRect(Rect()) }
                    ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).shownList() } }
            fun listed(): List<String> {
                val list = main.window.decorView.shownList()!!
                return (0 until list.adapter!!.itemCount).flatMap { list.scrollToPosition(it); d.idle(main); d.texts(main) }
            }
            assertTrue(listed().containsAll(listOf(onNow("ch-news"), onNow("ch-kids"))))

            d.tap(tabs.getTabAt(1)!!.view)
            d.follow(main)
            val texts = listed()
            assertTrue(texts.toString(), onNow("ch-kids") in texts && onNow("ch-news") !in texts)

            d.tap(tabs.getTabAt(2)!!.view)
            d.follow(main)
            assertTrue(listed().containsAll(listOf(onNow("ch-news"), onNow("ch-kids"))))
            d.tap(tabs.getTabAt(3)!!.view)
            d.follow(main)
            assertTrue(listed().toString(), onNow("ch-news") in listed() && onNow("ch-kids") !in listed())
        } finally {
            d.stop()
        }
    }

    /**
     * A page of the Live TV tabs bound to the available channels and then again to the favourites,
     * as the pager does with a page it reuses, takes only the favourite channel when the channels
     * update.
     */
    @Test
    fun aPageReusedForAnotherTabTakesOnlyThatTabsChannels() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.accounts.find("viewer@example.com")!!.favourites.add("ch-kids")
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 1
            d.follow(main)
            val fragment = AppDriver.fragments(main).filterIsInstance<LiveTvFragment>().first()
            val pages = fragment.requireView().findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
            val tabs = pages.adapter as TabListAdapter
            val page = tabs.createViewHolder(pages, 0)
            tabs.bindViewHolder(page, 0)
            tabs.bindViewHolder(page, 1)
            val channels = page.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter as ChannelsAdapter
            val seen = mutableListOf<List<String>>()
            channels.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { seen += channels.channels.map { it.channelAsset.id } }
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { seen += channels.channels.map { it.channelAsset.id } }
            })
            val state = ViewModelProvider(fragment, ExApplication.component.viewModelFactory())[LiveTvViewModel::class.java].generatedTabs[1].channels!!
            state.value = state.value
            d.idle(main)
            assertEquals(listOf<List<String>>(), seen)
            assertEquals(listOf("ch-kids"), channels.channels.map { it.channelAsset.id })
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
            val list = main.findViewById<RecyclerView>(R.id.recyclerView)
            list.scrollToPosition(2)
            d.idle(main)
            d.tap(list.findViewHolderForAdapterPosition(2)!!.itemView)
            val player = d.follow(main) as PlayerActivity
            assertEquals("ch-kids", player.recoveryAssetMediaUrl?.asset?.id)
        } finally {
            d.stop()
        }
    }
}
