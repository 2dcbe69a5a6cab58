/*
 * Plays a film, opens the audio and subtitle picker from the controls' track button, and taps the
 * row whose item name reads Dutch. The player's current tracks must then hold exactly one selected
 * text group, and that group's first format must carry the language code nl.
 */
package app.norvator.tv.norvator.player.ui.mediatracks

import android.view.View
import android.widget.TextView
import androidx.media3.common.C
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackPickerTest {

    /** The controls' track button opens the audio and subtitle picker; choosing the Dutch subtitles makes the player show that text track. */
    @Test
    fun choosingASubtitleSelectsItsTrack() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val player = d.play("film-glacier")
            d.tap(player.findViewById<View>(R.id.player_controls_track_selection_icon)!!)
            d.idle(player)
            val list = player.findViewById<View>(R.id.track_selection)!!.findViewById<RecyclerView>(R.id.recyclerView)!!
            // Only the rows laid out as children of the list are searched; single fails the test
            // if no track_name view, or more than one, holds the text Dutch.
            d.tap((0 until list.childCount).mapNotNull { list.getChildAt(it)!!.findViewById<View>(R.id.track_name) }
                .single { it.findViewById<TextView>(R.id.itemName)?.text == "Dutch" })
            d.follow(player)
            val text = player.playerController.player!!.currentTracks.groups.single { it.type == C.TRACK_TYPE_TEXT && it.isSelected }
            assertEquals("nl", text.getTrackFormat(0).language)
        } finally {
            d.stop()
        }
    }
}
