/*
 * Opens a film's details screen, waits for its poster bitmap, and checks both how the poster was
 * fetched and how it was drawn. Every user agent the server recorded for that film's images must
 * come from OkHttp. The poster's centre pixel must match the first pixel of some fetched image,
 * darkened to four fifths in each colour channel.
 */
package app.glide

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.tvapi.Media
import kotlin.math.abs

/**
 * Native graphics mode makes the decoded bitmaps hold real pixels, which the pixel comparison
 * needs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CardImageTest {

    /**
     * The details' poster comes through the app's Glide module (its OkHttp client: Glide's own fetcher is
     * HttpURLConnection's) with the darkening transformation (a fifth darker).
     */
    @Test
    fun theDetailsPosterIsFetchedThroughTheAppsModuleAndDarkened() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val film = d.details("film-harbour")
            val poster = film.findViewById<ImageView>(R.id.poster)
            repeat(30) { if (poster.drawable !is BitmapDrawable) d.step(film) }
            val shown = (poster.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
            val fetched = d.server.imageAgents.filterKeys { it.startsWith("film-harbour/") }
            assertTrue(fetched.toString(), fetched.isNotEmpty() && fetched.values.all { it.startsWith("okhttp/") })
            assertTrue(fetched.keys.any { path ->
                val image = Media.png(path.replace("/", "")).let { BitmapFactory.decodeByteArray(it, 0, it.size).getPixel(0, 0) }
                // Compares red, green and blue, at shifts of 16, 8 and 0, within 2 each; for
                // example, a source channel of 200 must show as 160 ± 2. Alpha is not compared.
                listOf(16, 8, 0).all { abs((shown shr it and 255) - (image shr it and 255) * 4 / 5) <= 2 }
            })
        } finally {
            d.stop()
        }
    }
}
