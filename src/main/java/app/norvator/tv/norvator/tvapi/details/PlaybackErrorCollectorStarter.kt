/*
 * Watches a stream of playback errors and sets the activity's isPlaybackActive flag to false for
 * every emission. Collection is launched lazily in the caller's scope and only begins once the
 * lifecycle owner is resumed.
 */
package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import androidx.media3.common.PlaybackException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collects playback errors once [owner] is resumed and marks playback as inactive on each one.
 */
class PlaybackErrorCollectorStarter(
    private val owner: LifecycleOwner,
    private val flow: Flow<PlaybackException?>,
    private val tvApiDetailsActivity: TvApiDetailsActivity,
) {
    suspend fun start(scopeOwner: CoroutineScope) {
        val job = scopeOwner.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            // The emitted exception is ignored, so even a null emission marks playback inactive.
            flow.collect {
                tvApiDetailsActivity.isPlaybackActive = false
            }
        }
        // start() suspends until the owner is resumed, then begins collecting.
        owner.withResumed { job.start() }
    }
}
