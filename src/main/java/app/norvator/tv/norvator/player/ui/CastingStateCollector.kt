package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.flow.FlowCollector

/** Shows the player's loading state while a stream is handed over or loads. */
class CastingStateCollector(private val activity: PlayerActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.showCastingLoading(value)
    }
}
