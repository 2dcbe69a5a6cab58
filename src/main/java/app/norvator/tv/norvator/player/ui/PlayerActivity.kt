package app.norvator.tv.norvator.player.ui

import ads.AdsManager
import analytics.assetCategory
import analytics.assetLabel
import analytics.screenName
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.player.NorvatorAdBreakData
import app.norvator.tv.norvator.model.player.NorvatorAdData
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.media.tracks2.ShortMediaTrack
import app.media.tracks2.ShortMediaTrack.TrackType

/**
 * Starts collecting [flow] lazily, once [owner] has reached the resumed state.
 */
class LazyStartOnResume(
    private val owner: LifecycleOwner,
    private val flow: Flow<Boolean>,
    private val activity: PlayerActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // LAZY keeps collection from starting until the owner is resumed; if the lifecycle is
        // destroyed first, withResumed throws and this job is never started.
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect(FlagCollector(activity))
        }
        owner.withResumed(StartAction(job))
    }
}

class StartAction(
    private val job: kotlinx.coroutines.Job
) : () -> Unit {
    override fun invoke() {
        // Starting an already started job has no effect, so running this more than once does not
        // restart collection.
        job.start()
    }
}

class FlagCollector(
    private val activity: PlayerActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The activity handles the flag before the control view is updated.
        activity.handleFlagChange(value)
        if (value) {
            activity.playerControlView.onFlagEnabled()
        } else {
            activity.playerControlView.onFlagDisabled()
        }
    }
}

class FlowCollectionCoroutine(
    private val flow: Flow<Boolean>,
    private val activity: PlayerActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(FlagCollector(activity))
    }
}

/**
 * Starts a lazily created [FlowCollectionCoroutine] once [owner] has reached the resumed state.
 */
class ResumeFlagLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<Boolean>,
    private val activity: PlayerActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Same deferred start as LazyStartOnResume, with the collecting body passed as a separate
        // class.
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY, FlowCollectionCoroutine(flow, activity))
        owner.withResumed(StartAction(job))
    }
}

class TrackSelectionCollector(
    private val activity: PlayerActivity
) : FlowCollector<ShortMediaTrack?> {
    override suspend fun emit(value: ShortMediaTrack?) {
        // The controller gets every selection, null included; only the analytics report below is
        // skipped.
        activity.controller.selectTrack(value)
        val trackId = value?.trackId
        if (trackId.isNullOrBlank()) return

        // Only report the selection when an asset is currently playing
        val asset = activity.shortAsset ?: return
        // A language goes in the audio slot only for AUDIO tracks and in the text slot only for
        // TEXT tracks; other types report neither.
        activity.analyticsTracker.trackMediaSelection(
            screenName(activity),
            assetLabel(asset),
            assetCategory(asset),
            if (value?.type == TrackType.AUDIO) value?.language else null,
            if (value?.type == TrackType.TEXT) value?.language else null
        )
    }
}

class NextAssetsCollector(
    private val activity: PlayerActivity
) : FlowCollector<NextAssetsModel?> {
    override suspend fun emit(value: NextAssetsModel?) {
        // A null model is ignored, so nothing new is shown.
        value?.let { activity.presentNextContent(it) }
    }
}

class AdEventListener(
    private val activity: PlayerActivity
) : AdsManager.AdsListener {
    override fun onAdData(newAdData: NorvatorAdData) {
        val restrictions = newAdData.playbackRestrictions
        // While an external ad is active, incoming restrictions are dropped entirely, not queued.
        if (activity.isExternalAdActive()) return

        // A null flag leaves the current fast-forward setting unchanged.
        restrictions.disallowFastForward?.let { activity.controller.setFastForwardDisallowed(it) }
        activity.controller.setFastForwardDisallowedIntervals(restrictions.disallowFastForwardIntervals)

        activity.playerControlView.setFfIntervals(restrictions.disallowFastForwardIntervals)
        activity.playerControlView.setEventTimeline(
            activity.assetMediaUrl?.mediaUrl?.eventTimeline
        ) { timestamp ->
            activity.controller.toPlayerPosition(timestamp)
        }
    }

    override fun onAdBreakData(adBreakData: NorvatorAdBreakData) {
        // Runs on the main thread in lifecycleScope, so it is cancelled once the activity is
        // destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.handleAdBreakInfo(adBreakData)
        }
    }

    override fun onAdsCleared() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.releasePlaybackState()
        }
    }
}

/**
 * Suspending action that does nothing.
 */
class NoOpSuspendAction : suspend () -> Unit {
    override suspend fun invoke() {
    }
}
