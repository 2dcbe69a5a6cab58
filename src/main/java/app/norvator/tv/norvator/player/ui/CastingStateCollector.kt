package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.flow.FlowCollector

/** Whether the stream has seek thumbnails: the seek bar's preview is switched on with them and off without. */
class CastingStateCollector(private val activity: PlayerActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.setThumbnailAvailable(value)
        if (value) activity.playerControlView.enablePreview() else activity.playerControlView.disablePreview()
    }
}
