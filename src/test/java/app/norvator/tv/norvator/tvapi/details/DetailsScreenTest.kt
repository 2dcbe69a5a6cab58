package app.norvator.tv.norvator.tvapi.details

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.TopTabsTest.Companion.all
import app.norvator.tv.norvator.tvapi.TopTabsTest.Companion.openFilmsTopTab
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailsScreenTest {

    /** Signed in, the details of a film (header, play button, favourite kept) and of a series (its seasons and episodes). */
    @Test
    fun aFilmAndASeriesShowTheirDetailsAndTheFavouriteIsKept() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val film = d.details("film-harbour") as TvApiDetailsActivity
            assertTrue(d.texts(film).containsAll(listOf("Harbour Lights", "A lighthouse keeper's last winter.")))
            assertTrue(film.findViewById<View>(R.id.play_btn)!!.isShown)
            film.detailsAdapter.getCallback().openAssetInfo(film.selectedAsset!!)
            d.follow(film)
            assertEquals(setOf("film-harbour"), d.server.accounts.find("viewer@example.com")!!.favourites)

            val series = d.details("series-station") as TvApiDetailsActivity
            // The seasons' tabs lie below the header, the series' own row and the row selector.
            series.recyclerView!!.scrollToPosition(3)
            d.idle(series)
            assertTrue(d.texts(series).containsAll(listOf("Station Nine", "SEASONS", "S1", "S2")))
            // The header, the series' row, the row selector, the season tabs and the selected season's episodes.
            assertEquals(5, series.detailsAdapter.itemCount)
            assertEquals(listOf("Arrival", "Whiteout", "Signal"), series.detailsAdapter.selectedRowOf()!!.nextAssetsModel.assets.map { it.title })
            // The second season's tab shows its episodes.
            series.findViewById<LinearLayout>(R.id.seasonItems)!!.getChildAt(1).performClick()
            d.follow(series)
            series.recyclerView!!.scrollToPosition(4)
            d.idle(series)
            assertTrue(d.texts(series).toString(), d.texts(series).containsAll(listOf("Return", "Thaw")))
            // The episodes' cards share the screen's width between them, side by side, none over another.
            val episodes = series.window.decorView.all().first { it.id == R.id.section_assets && it.isShown } as ViewGroup
            val cards = (0 until episodes.childCount).map { episodes.getChildAt(it) }
            assertEquals(2, cards.size)
            assertTrue(cards.map { it.width }.toString(), cards.all { it.width > series.resources.displayMetrics.widthPixels / 4 })
            assertTrue(cards[0].right <= cards[1].left || cards[0].bottom <= cards[1].top)
        } finally {
            d.stop()
        }
    }

    /** Signed in, the details of an episode: its own header, then its series' seasons with its season's episodes. */
    @Test
    fun anEpisodeShowsItsHeaderAndItsSeriesSeasons() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val episode = d.details("series-station-s1e2") as TvApiDetailsActivity
            assertTrue(d.texts(episode).toString(), d.texts(episode).containsAll(listOf("Whiteout", "A storm cuts the radio.")))
            episode.recyclerView!!.scrollToPosition(3)
            d.idle(episode)
            assertTrue(d.texts(episode).toString(), d.texts(episode).containsAll(listOf("SEASONS", "S1", "S2")))
            assertEquals(listOf("Arrival", "Whiteout", "Signal"), episode.detailsAdapter.selectedRowOf()!!.nextAssetsModel.assets.map { it.title })
        } finally {
            d.stop()
        }
    }

    /**
     * From the start, Films, "Our picks": the Text row's card Glacier opens its details. Another row chosen there rebinds
     * the card, whose details load again at once, their answers at hand: the list takes them after its layout pass.
     */
    @Test
    fun aTextRowCardsDetailsTakeAnotherRowWithTheirAnswersAtHand() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openFilmsTopTab(d, "Our picks")
            val rows = main.window.decorView.all().first { it.id == R.id.rv_discovery_rows && it.isShown } as RecyclerView
            // The Text row's cards load; then the row comes up from below, clear of the toolbar over the list's top.
            rows.scrollToPosition(3)
            d.follow(main)
            rows.scrollToPosition(0)
            d.idle(main)
            rows.scrollToPosition(3)
            d.idle(main)
            d.tap(rows.findViewHolderForAdapterPosition(3)!!.itemView.all().first { it is TextView && it.isShown && it.text == "Glacier" })
            val details = d.follow(main) as TvApiDetailsActivity
            // The row selector comes up under the card, which stays shown.
            details.recyclerView!!.scrollToPosition(2)
            d.idle(details)
            val other = (details.window.decorView.all().first { it.id == R.id.related_container && it.isShown } as LinearLayout).getChildAt(1) as TextView
            val title = other.text.toString()
            d.tap(other)
            val shown = d.follow(details)
            assertTrue(shown.intent.getStringExtra("CRASH_LOG").orEmpty(), shown === details)
            assertEquals(title, details.detailsAdapter.selectedRowOf()!!.title.uppercase())
        } finally {
            d.stop()
        }
    }
}
