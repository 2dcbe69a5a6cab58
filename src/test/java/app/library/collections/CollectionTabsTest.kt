package app.library.collections

import android.content.Intent
import android.net.Uri
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionTabsTest {

    /** A link to a collections component (the stand-in's nav asset nav-series) shows the collection "series" a tab per row; the second tab lists its series. */
    @Test
    fun aCollectionsLinkShowsItsRowsAsTabs() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start(Intent(Intent.ACTION_VIEW, Uri.parse("https://tvlive.example.com/asset/nav-series")).setPackage(d.app.packageName))!!
            val tabs = main.findViewById<TabLayout>(R.id.collectionTabs)
            assertEquals(listOf("Documentary", "Drama"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            tabs.getTabAt(1)!!.select()
            d.step(main)
            val texts = d.texts(main)
            assertTrue(texts.toString(), texts.containsAll(listOf("Station Nine", "Coastline")) && "The Garden Year" !in texts)
        } finally {
            d.stop()
        }
    }
}
