/*
 * Follows the link from a film's cast list into the field search. The details screen's more-info
 * sheet is opened and laid out, the actor's name span is clicked, and the activity that follows
 * must carry the actor query and list the actor's other film. The moreInfo helper is public in the
 * companion and is reached as FieldSearchTest.moreInfo.
 */
package app.norvator.tv.norvator.field_search

import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.credits.CastBottomSheet
import app.member.icons.GenreLinkSpan
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.vod.VodQuery
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FieldSearchTest {

    /** Signed in, a film's "more info" sheet lists its actor; tapping the name opens the field search with the actor's other film. */
    @Test
    fun tappingAnActorOpensTheFieldSearchWithTheActorsFilms() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val (film, names) = moreInfo(d, "film-harbour")
            val actor = names.first { it.text.toString() == "Ada Marsh" }
            (actor.text as Spanned).getSpans(0, actor.text.length, GenreLinkSpan::class.java).single().onClick(actor)
            val search = d.follow(film)
            assertTrue(search is FieldSearchActivity)
            val shown = d.texts(search)
            // The query's third value is the film the actor was tapped on.
            assertEquals(VodQuery("actor", "Ada Marsh", "film-harbour"), search.intent.getSerializableExtra("extra_query"))
            assertTrue(shown.toString(), shown.contains("The Verdict Room"))
        } finally {
            d.stop()
        }
    }

    companion object {
        /** Opens the asset's details and its header's "more info" sheet: the details screen and the sheet's text views. */
        fun moreInfo(d: AppDriver, id: String): Pair<TvApiDetailsActivity, List<TextView>> {
            val film = d.details(id) as TvApiDetailsActivity
            film.findViewById<View>(R.id.more_button)!!.performClick()
            d.idle(film)
            // The sheet must be the only CastBottomSheet attached, or single() fails. requireView
            // throws if the sheet's view has not been created by the idle above.
            val list = film.supportFragmentManager.fragments.filterIsInstance<CastBottomSheet>().single().requireView().findViewById<RecyclerView>(R.id.cast_list)
            // A RecyclerView creates its child rows only during layout. Measuring with 0
            // (UNSPECIFIED) specs and laying out 1000 by 4000 px makes rows exist before
            // childCount is read.
            list.measure(0, 0); list.layout(0, 0, 1000, 4000)
            return film to (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
        }

        /**
         * Depth-first walk collecting every TextView under v. Views that are neither TextView nor
         * ViewGroup add nothing.
         */
        private fun texts(v: View): List<TextView> = when (v) {
            is TextView -> listOf(v)
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
