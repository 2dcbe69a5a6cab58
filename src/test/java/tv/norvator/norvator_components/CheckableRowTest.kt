/*
 * Plays film-glacier, opens track selection, and compares the checked subtitle rows before and
 * after clicking English. Two list differences make the check strict: only English may become
 * checked, and only Off may become unchecked.
 */
package tv.norvator.norvator_components

import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckableRowTest {

    /** The player's subtitle rows: checking English unchecks the "off" row that was checked, and nothing else changes. */
    @Test
    fun checkingOneSubtitleRowUnchecksTheOther() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val player = d.play("film-glacier")
            player.findViewById<View>(R.id.player_controls_track_selection_icon)!!.performClick()
            d.idle(player)
            val list = player.findViewById<View>(R.id.track_selection)!!.findViewById<RecyclerView>(R.id.recyclerView)!!
            fun rows(): List<CheckableItemView> {
                // Measuring and laying out at 1000×2000 px makes the RecyclerView bind its
                // children, so childCount covers the rows. Children without track_name are
                // dropped.
                list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
                list.layout(0, 0, 1000, 2000)
                return (0 until list.childCount).mapNotNull { list.getChildAt(it)!!.findViewById<CheckableItemView>(R.id.track_name) }
            }
            fun checked() = rows().filter { it.isChecked() }.map { it.getItemName().toString() }
            val before = checked()
            rows().single { it.getItemName() == "English" }.performClick()
            d.follow(player)
            val after = checked()
            // after − before = [English] and before − after = [Off]. Any other change would add an
            // entry to one of them.
            assertEquals(listOf("English"), after - before)
            assertEquals(listOf("Off"), before - after)
        } finally {
            d.stop()
        }
    }
}
