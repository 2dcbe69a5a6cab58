package app.norvator.tv.norvator.tvapi.details

import android.view.View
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
            // The season selector lies below the header and the series' own row.
            series.recyclerView!!.scrollToPosition(2)
            d.idle(series)
            assertTrue(d.texts(series).containsAll(listOf("Station Nine", "SEASON 1", "SEASON 2")))
            // The header, the series' row, the season selector and the selected season's episodes.
            assertEquals(4, series.detailsAdapter.itemCount)
            assertEquals(listOf("Arrival", "Whiteout", "Signal"), series.detailsAdapter.selectedRowOf()!!.nextAssetsModel.assets.map { it.title })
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
            episode.recyclerView!!.scrollToPosition(2)
            d.idle(episode)
            assertTrue(d.texts(episode).toString(), d.texts(episode).containsAll(listOf("SEASON 1", "SEASON 2")))
            assertEquals(listOf("Arrival", "Whiteout", "Signal"), episode.detailsAdapter.selectedRowOf()!!.nextAssetsModel.assets.map { it.title })
        } finally {
            d.stop()
        }
    }
}
