package app.fingerprint2

import android.graphics.drawable.ColorDrawable
import android.view.View
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FingerprintKillSwitchTest {

    /** A playing channel shows the subscriber-id watermark while the is-alive file lists it; switched off, the watermark goes and stays gone. */
    @Test
    fun theKillSwitchStopsTheWatermark() {
        val d = AppDriver()
        d.server.fingerprintEnabled = true
        d.boot("viewer@example.com")
        try {
            d.start()
            val player = d.play("ch-news")
            val mark = player.findViewById<View>(R.id.fingerprintOverlay)
            repeat(30) { if (!mark.isShown) d.step(player) }
            // The is-alive file's overlay for the channel (its background), not the default one.
            assertTrue(mark.isShown && (mark.background as ColorDrawable).color == 0xFF999900.toInt()
                && d.server.accounts.find("viewer@example.com")!!.userId in d.texts(player))
            d.server.fingerprintAlive = false
            // Each overlay shows for five seconds; the file is read again every second.
            repeat(30) { if (mark.isShown) d.step(player) }
            repeat(20) { d.step(player); assertFalse(mark.isShown) }
        } finally {
            d.stop()
        }
    }
}
