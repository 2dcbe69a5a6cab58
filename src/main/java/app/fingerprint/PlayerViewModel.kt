package app.fingerprint

import app.cache.AppServiceLocator
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.fingerprint.FingerprintResult
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayerViewModel {
    /**
     * Forwards only true values; every false is dropped, so collectors see repeated trues but
     * never a false.
     */
    class BooleanFlowMapper(private val upstream: Flow<Boolean>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect(BooleanFilterCollector(collector))
        }

        class BooleanFilterCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                if (value) {
                    downstream.emit(value)
                }
            }
        }
    }

    /**
     * The upstream Boolean is ignored; each upstream value becomes Unit when the current media
     * asset is a channel, otherwise null.
     */
    class ChannelFlowMapper(private val upstream: Flow<Boolean>, private val viewModel: PlayerViewModel) : Flow<Unit?> {
        override suspend fun collect(collector: FlowCollector<Unit?>) {
            upstream.collect(ChannelFilterCollector(collector, viewModel))
        }

        class ChannelFilterCollector(private val downstream: FlowCollector<Unit?>, private val viewModel: PlayerViewModel) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                // Asset type is read at each emit, not when the flow is built.
                val unit = if (viewModel.mutableMediaUrlStateFlow.value?.asset?.type == AssetType.CHANNEL) Unit else null
                downstream.emit(unit)
            }
        }
    }

    /**
     * Lets heartbeat errors be passed to code expecting an (OSDData) -> Unit callback.
     */
    class HeartbeatErrorReference(private val viewModel: PlayerViewModel) : Function1<OSDData, Unit> {
        override fun invoke(p1: OSDData) {
            viewModel.onHeartbeatError(p1)
        }
    }

    class FingerprintResultHandler(private val result: FingerprintResult, private val viewModel: PlayerViewModel, private val key: String) {
        suspend fun handle() {
            when (result) {
                is FingerprintResult.None -> Unit
                is FingerprintResult.ShowOverlay -> {
                    // If no overlay exists for this key, handling ends without showing anything.
                    viewModel.showFingerprintOverlay(result.getOverlay(key) ?: return)
                }
                is FingerprintResult.ShowDefaultOverlay -> {
                    viewModel.showFingerprintOverlay(result.overlay)
                }
                is FingerprintResult.LogOutUser -> {
                    viewModel.mutableShowForceLogoutNotificationSharedFlow.emit(Unit)
                }
            }
        }
    }

    class BookmarkCheckLambda(private val first: ShortAsset, private val second: ShortAsset?, private val third: ShortAsset?, private val source: String, private val viewModel: PlayerViewModel) {
        suspend fun check() {
            val tracker = AppServiceLocator.flavorConstants
            val bookmarks = viewModel.getBookmarkManager().getBookmarks()
            // Only the second and third assets are matched against bookmarks; the first is never
            // checked.
            val found = bookmarks.any { (second?.id == it.id) || (third?.id == it.id) }
            tracker.eventAssetClick("player_othermatchgoals_selected", first, second, third, source, found)
        }
    }

    class ConnectionTypeEmitter(private val viewModel: PlayerViewModel, private val type: ConnectionType) {
        suspend fun emitType() {
            viewModel.mutableOnMobileDataFlow.emit(type)
        }
    }
}
