package app.guide

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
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
}
