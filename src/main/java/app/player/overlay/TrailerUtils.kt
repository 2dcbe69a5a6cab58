package app.player.overlay

import android.view.View
import kotlinx.coroutines.launch

/** Trailer steps the details header shares. */
object TrailerUtils {

    /** Stops the trailer, clears it from the player and hides its container, the poster shows again. */
    fun resetTrailer(
        callback: VodDetailsFragmentCallback,
        playerTrailerManager: PlayerTrailerManager,
        setTrailerVisibility: (Int) -> Unit,
    ) {
        callback.lifecycleScope.launch {
            with(playerTrailerManager.player) {
                stop()
                clearMediaItems()
            }
            setTrailerVisibility(View.GONE)
        }
    }
}
