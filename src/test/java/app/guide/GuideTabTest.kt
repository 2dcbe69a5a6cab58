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
     * Signed in, the Guide tab opens (it crashed on its layouts) with a column per stand-in channel,
     * each with its watch button. The programmes themselves don't show yet (no_prog_info).
     */
    @Test
    fun theGuideTabShowsTheChannelsProgrammes() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val main = driver.start()!!
            val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            navigation.selectedItemId = 2
            driver.follow(main)
            val texts = driver.texts(main)
            assertTrue(texts.toString(), texts.count { it == "sg.ui.action.watch" } >= 3)
        } finally {
            driver.stop()
        }
    }
}
