package app.norvator.tv.norvator.tvapi.details

import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.credits.CastBottomSheet
import app.member.icons.CenteredImageSpan
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingCategoryTest {

    /** Signed in, a film's "more info" sheet lists its advisory categories under the translated label, as icons. */
    @Test
    fun aFilmsMoreInfoSheetShowsItsAdvisoryCategories() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val film = d.details("film-summit") as TvApiDetailsActivity
            film.findViewById<View>(R.id.more_button)!!.performClick()
            d.idle(film)
            val list = film.supportFragmentManager.fragments.filterIsInstance<CastBottomSheet>().single().requireView().findViewById<RecyclerView>(R.id.cast_list)
            list.measure(0, 0); list.layout(0, 0, 1000, 4000)
            val shown = (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
            // The stand-in's country (NL) takes the icon path: the translated label, then one icon a category.
            val line = shown.single { it.startsWith("Advisory : ") } as Spanned
            assertEquals(2, line.getSpans(0, line.length, CenteredImageSpan::class.java).size)
        } finally {
            d.stop()
        }
    }

    private fun texts(v: View): List<CharSequence> = when (v) {
        is TextView -> listOf(v.text)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
