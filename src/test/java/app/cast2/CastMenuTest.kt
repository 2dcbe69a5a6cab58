package app.cast2

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.google.android.gms.cast.framework.CastContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CastMenuTest {

    /** The player's cast button opens the device picker with the Cast stand-in's receiver; choosing it starts a cast session. */
    @Test
    fun theDevicePickerListsTheReceiverAndChoosingItStartsASession() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            playAndChooseReceiver(d, "Living Room TV")
            assertEquals("Living Room TV", CastContext.getSharedInstance(d.app).sessionManager.currentCastSession?.castDevice?.friendlyName)
        } finally {
            d.stop()
        }
    }

    companion object {
        /** Plays the stand-in film, opens the player's device picker and chooses the receiver listed once under [name]. */
        fun playAndChooseReceiver(d: AppDriver, name: String): PlayerActivity {
            return chooseReceiver(d, d.play("film-harbour"), name)
        }

        /** Opens the player's device picker and chooses the receiver listed once under [name]. */
        fun chooseReceiver(d: AppDriver, player: PlayerActivity, name: String): PlayerActivity {
            player.findViewById<View>(ViewIds.castIcon).performClick()
            d.idle(player)
            val list = player.castDialog.contentView.findViewById<RecyclerView>(ViewIds.castDeviceList)
            list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 1000)
            (0 until list.childCount).map { list.getChildAt(it) }.single { name in texts(it) }.performClick()
            d.follow(player)
            return player
        }

        private fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
