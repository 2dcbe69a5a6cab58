package shortsplayer

import android.content.Context
import shorts.ShortsSessionProvider
import tv.norvator.shorts.ShortsView

/**
 * Hands a new ShortsView to the application, which injects its dependencies (repository,
 * preferences, application context, translator) before the view reads them.
 */
object ShortsLifecycleBinder {
    fun bind(applicationContext: Context, shortsView: ShortsView) {
        (applicationContext as? ShortsSessionProvider)?.bindShortsView(shortsView)
    }
}
