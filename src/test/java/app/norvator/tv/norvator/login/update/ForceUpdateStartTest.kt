package app.norvator.tv.norvator.login.update

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.login.ForceUpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForceUpdateStartTest {

    /** When the provision's lowest allowed version is above the app's, the start ends on the forced update. */
    @Test
    fun anOutdatedAppIsSentToTheForcedUpdate() {
        val d = AppDriver()
        d.server.minVersion = "1779822300"
        d.boot("viewer@example.com")
        try {
            val shown = d.start()!!
            assertEquals(ForceUpdateActivity::class.java, shown.javaClass)
        } finally {
            d.stop()
        }
    }
}
