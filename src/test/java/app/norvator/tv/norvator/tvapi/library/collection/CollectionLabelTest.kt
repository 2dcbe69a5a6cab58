/*
 * Builds a ShortVod whose only label is a Free asset label, with every other field null, empty or
 * false. It binds the labels into a TextView that starts GONE, then asserts that the view shows
 * the label's text and is VISIBLE.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.view.View
import android.widget.TextView
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.asset.AssetLabel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** A collection card shows the label that the label decorator put on its asset. */
@RunWith(RobolectricTestRunner::class)
class CollectionLabelTest {

    @Test
    fun cardShowsTheAssetsLabel() {
        // label and labelParams are null, and only assetLabel carries a value, so any text shown
        // must come from assetLabel.
        val asset = ShortVod(
            id = "v1", title = "Film", label = null, labelParams = null, description = null, images = arrayListOf(),
            overlays = emptyList(), deals = null, ratingCategories = null, credits = null, qualities = null,
            downloadAvailable = false, statsAssetTitle = null, isFullAsset = true, deepLink = false,
            progressViewType = null, showNextBroadcast = null, duration = 90, age = 0, year = 2020, owner = null,
            trailer = false, trailerAge = null, genres = null, seriesId = null, seriesSeason = null, seriesEpisode = null,
            assetLabel = AssetLabel("Free", 0xFF00FF00.toInt(), "free"),
            sportEvent = false, isPromo = false, isNewlyAdded = false, isNewEpisodes = false, isLastChance = false,
            isAvailableSoon = false
        )
        // Starting the view as GONE means the visibility check proves that the binding turned the
        // view on.
        val labelView = TextView(RuntimeEnvironment.getApplication()).apply { visibility = View.GONE }

        // The second argument is null, and the locale is fixed to English so the text compared
        // does not depend on the machine running the test.
        asset.bindAssetLabels(labelView, null, Locale.ENGLISH)

        assertEquals("Free", labelView.text.toString())
        assertEquals(View.VISIBLE, labelView.visibility)
    }
}
