package app.player.overlay

import androidx.lifecycle.LifecycleCoroutineScope
import app.cast4.PlayerController

/** The details screen as its header sees it: its lifecycle scope and the main player. */
interface VodDetailsFragmentCallback {
    val lifecycleScope: LifecycleCoroutineScope

    fun playerController(): PlayerController
}
