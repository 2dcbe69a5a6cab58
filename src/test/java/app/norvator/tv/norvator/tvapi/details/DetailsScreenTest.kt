package app.norvator.tv.norvator.tvapi.details

import android.view.View
import android.widget.LinearLayout
import app.norvator.tv.norvator.AppDriver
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
}
