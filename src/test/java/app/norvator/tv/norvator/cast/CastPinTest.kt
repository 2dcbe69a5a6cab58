package app.norvator.tv.norvator.cast

import android.widget.EditText
import app.cast2.PlayServicesPresent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.parentalcontrol.NorvaRenActivity
import com.google.android.gms.cast.framework.CastContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastPinTest {

    /** With parental control on, zapping the cast sheet to a programme rated over the age limit asks for the PIN; the right PIN loads it on the receiver. */
    @Test
    fun zappingToALockedProgrammeAsksForThePinAndTheRightPinLoadsIt() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.grantOffers("viewer@example.com", "premium")
            // Every programme of ch-movies is rated 6 or more; ch-sport's are unrated.
            d.server.accounts.find("viewer@example.com")!!.settings.apply { addProperty("parentalControlEnabled", true); addProperty("valleNorAge", 5) }
            val pin = CastZapTest.castAndSwipe(d, "ch-sport", -1)
            assertTrue(pin is NorvaRenActivity)
            val client = CastContext.getSharedInstance(d.app).sessionManager.currentCastSession!!.remoteMediaClient!!
            assertNotEquals("ch-movies", client.mediaInfo?.customData?.getString("assetId"))
            pin.findViewById<EditText>(res.R.id.pinEditText).setText("1234")
            d.follow(pin)
            assertEquals("ch-movies", client.mediaInfo?.customData?.getString("assetId"))
        } finally {
            d.stop()
        }
    }
}
