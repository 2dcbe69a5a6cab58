/*
 * Turns a stream of media urls into playback jobs on the details activity, but only once its
 * lifecycle owner is resumed. The collecting coroutine is launched lazily in the caller's scope
 * and started from inside withResumed. Each emitted url cancels the job stored in the activity's
 * mediaUrlJob and launches a replacement that runs PlayMediaUrlCoroutine. That shared field is
 * what lets each new url cut off the previous one.
 */
package app.norvator.tv.norvator.tvapi.details

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.player.response.MediaUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Collects media urls once [owner] is resumed; every new url cancels the
 * previous playback job and launches a new one.
 */
class MediaUrlCollectorStarter(
    private val owner: LifecycleOwner,
    private val flow: Flow<MediaUrl?>,
    private val tvApiDetailsActivity: TvApiDetailsActivity,
) {
    suspend fun start(scopeOwner: CoroutineScope) {
        // LAZY keeps the flow uncollected until job.start() is called under withResumed.
        val job = scopeOwner.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect { url ->
                tvApiDetailsActivity.mediaUrlJob?.cancel()
                tvApiDetailsActivity.mediaUrlJob =
                    tvApiDetailsActivity.lifecycleScope.launch {
                        PlayMediaUrlCoroutine(url, tvApiDetailsActivity)
                    }
            }
        }
        // withResumed suspends the caller until the owner reaches RESUMED, then starts the
        // collector.
        owner.withResumed { job.start() }
    }
}
