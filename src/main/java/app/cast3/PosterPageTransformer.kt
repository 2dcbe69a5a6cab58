/*
 * Shapes ViewPager2 poster pages into a carousel: each page shrinks, fades and slides toward the
 * centre as its offset from the current page grows. The poster width used for the slide comes from
 * the page's poster view, or else from page height times a tablet- or phone-specific ratio read
 * once at construction.
 */
package app.cast3

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.deeplink.getFloatResource
import app.di3.ViewIds
import app.member.icons.DisplayUtils
import app.resources2.AppResources
import kotlin.math.abs

class PosterPageTransformer(private val context: Context) : ViewPager2.PageTransformer {

    private companion object {
        private const val SIDE_POSTER_VISIBILITY_FACTOR = 0.25f
        private const val SCALE_FACTOR = 0.2f
        private const val ALPHA_FACTOR = 0.3f
    }

    private val ratio: Float = run {
        val id = if (DisplayUtils.isTabletDevice(context)) {
            AppResources.poster_ratio_tablet
        } else {
            AppResources.poster_ratio_phone
        }
        context.resources.getFloatResource(id)
    }

    private fun posterWidth(page: View): Int {
        val currentPosterWidth = (page.height * ratio).toInt()
        return page.findViewById<View>(ViewIds.iv_poster)?.width ?: currentPosterWidth
    }

    override fun transformPage(page: View, position: Float) {
        val currentPosterWidth = posterWidth(page)
        val scaleFactor = 1 - SCALE_FACTOR * abs(position)
        // For position 1, a page width of 1000 and a 300 px poster: scale is 0.8, margin is 500
        // minus 60, which is 440, so the page shifts left by 440.
        val margin = (page.width / 2 - currentPosterWidth * scaleFactor * SIDE_POSTER_VISIBILITY_FACTOR)
        if (position > 0.5 || position < -0.5) {
            page.elevation = 10f
        } else {
            page.elevation = 0f
        }
        page.translationX = -margin * position
        page.scaleX = scaleFactor
        page.scaleY = scaleFactor
        page.alpha = (1 - abs(position) + ALPHA_FACTOR)
    }
}
