/*
 * Backs offline playback of a downloaded item. selectDownload looks up a stored download by id,
 * starts duration tracking for it and publishes it through download, while the player reports
 * playing state and track changes through the Player.Listener callbacks. Track changes are split
 * into audio and text groups and passed to a TrackManager, which must be attached with
 * setTrackSelectionController first; until then the track lists are empty and selectTrack does
 * nothing. Media sources are built from the read-only cache data source factory.
 */
package download.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.source.MediaSource
import accessibility.AccessibilityHelper
import app.config.AppPreferences
import app.download.DownloadDurationTracker
import app.download7.DownloadLicenseManager
import app.download7.DownloadQuery
import app.media.tracks2.ShortMediaTrack
import app.media.tracks2.TrackManager
import app.player.controls.TrackOptions
import app.playback.PlayerMediaFactory
import app.playback.PlaybackState
import app.playback.StopMarkerController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream
import tv.norvator.download_to_go.exoplayer.model.OfflineSubtitles

@UnstableApi
internal class DownloadPlayerViewModel(
    private val fetchDownloadsUseCase: DownloadQuery,
    private val renewLicenseUseCase: DownloadLicenseManager,
    private val readOnlyDataSourceFactory: CacheDataSource.Factory,
    private val downloadStatsTimerManager: DownloadDurationTracker,
    private val stopMarkerController: StopMarkerController,
    val sharedPrefs: AppPreferences,
    accessibilityHelper: AccessibilityHelper,
) : ViewModel(), Player.Listener, TrackOptions {

    /**
     * Holds the selected download, null until selectDownload finds a match; getCurrentDownload and
     * updateStopMarkers read it.
     */
    private val _download = MutableStateFlow<OfflineDownloadStream?>(null)
    val download: Flow<OfflineDownloadStream?> = _download

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: Flow<Boolean> = _isPlaying

    val playerStateFlow: MutableStateFlow<PlaybackState> = MutableStateFlow(PlaybackState.IDLE)

    // Track selection controller
    private var trackSelectionController: TrackManager? = null

    /**
     * Both accessibility flags are read once at construction, so later changes to those settings
     * do not reach the track list updates for this view model's lifetime.
     */
    private val isAudioDescriptionsEnabled = accessibilityHelper.isAudioDescriptionEnabled()
    private val isCaptionsEnabled = accessibilityHelper.isCaptioningEnabled()


    /**
     * Runs in viewModelScope, so the call is cancelled if the view model is cleared first.
     */
    fun renewLicense(download: OfflineDownload) {
        viewModelScope.launch {
            renewLicenseUseCase.persistDownloadSize(download)
        }
    }

    fun getCurrentDownload(): OfflineDownload? {
        return _download.value?.download
    }

    /**
     * When no stored download has the id, nothing is emitted and the previously selected download
     * stays current.
     */
    fun selectDownload(id: String) {
        viewModelScope.launch {
            // find returns the first match, so if two entries share an id, the earlier one in the
            // returned list wins.
            val download = fetchDownloadsUseCase.getDownloadKeys().find { it.download.id == id }
            download?.let {
                // Tracking starts only when a stats blob exists, but the download is emitted
                // either way.
                it.download.statsBlob?.let {
                    downloadStatsTimerManager.startTracking(it)
                }
                _download.emit(download)
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        _isPlaying.value = isPlaying
    }

    override fun onTracksChanged(tracks: Tracks) {
        updateTrackSelection(tracks)
    }


    fun createMediaSource(mediaItem: MediaItem, subtitles: List<OfflineSubtitles>?): MediaSource {
        return PlayerMediaFactory.createOfflineMediaSource(mediaItem, readOnlyDataSourceFactory, subtitles)
    }

    fun setTrackSelectionController(controller: TrackManager) {
        this.trackSelectionController = controller
    }

    override fun selectTrack(track: ShortMediaTrack?) {
        trackSelectionController?.selectTrack(track)
    }

    fun stopTracking() {
        stopMarkerController.resumeCountdown()
        downloadStatsTimerManager.pauseTracking()
    }

    fun updatePlaybackPosition(contentPosition: Long) {
        stopMarkerController.stopTimer(contentPosition)
        downloadStatsTimerManager.stopTracking()
    }

    fun startStatsTimer() {
        downloadStatsTimerManager.launchTimerIfValid()
    }

    fun pauseTracking() {
        stopMarkerController.pauseCountdown()
        downloadStatsTimerManager.resumeTracking()
    }

    /**
     * assetId is null when no download has been selected yet.
     */
    fun updateStopMarkers(progress: Long, duration: Long) {
        // The stop marker and the duration callback keep their default values
        stopMarkerController.startStopMarkerTimer(
            stopPosition = progress,
            duration = duration,
            assetId = getCurrentDownload()?.id,
        )
    }

    override val trackLabels: List<String>
        get() = trackSelectionController?.getSelectedTrackIds() ?: emptyList()

    override val tracks: List<ShortMediaTrack>
        get() = trackSelectionController?.trackList ?: emptyList()

    /**
     * Only audio and text groups are kept, and other track types are ignored.
     */
    private fun updateTrackSelection(tracks: Tracks) {
        val audioTracks = mutableListOf<Tracks.Group>()
        val textTracks = mutableListOf<Tracks.Group>()

        tracks.groups.forEach { group ->
            when (group.type) {
                C.TRACK_TYPE_AUDIO -> audioTracks.add(group)
                C.TRACK_TYPE_TEXT -> textTracks.add(group)
            }
        }

        // Without an attached controller, a track change has no effect.
        val controller = trackSelectionController ?: return

        // Only the first selected group of each type is passed on, and null is passed when none is
        // selected. For example, with audio groups [en, fr(selected)] and no selected text group,
        // the call receives fr and null.
        val selectedAudio = audioTracks.find { it.isSelected }
        val selectedText = textTracks.find { it.isSelected }
        controller.setSelectedTracks(selectedAudio, selectedText)

        // Update track list
        controller.updateTracks(audioTracks, textTracks, isAudioDescriptionsEnabled, isCaptionsEnabled)
    }

    /**
     * Returns false when no controller is attached, even if the player has tracks.
     */
    fun isControllerReady(): Boolean {
        return trackSelectionController?.hasSelectableTracks() ?: false
    }

    /**
     * Resets the attached controller before the view model's own teardown.
     */
    override fun onCleared() {
        trackSelectionController?.reset()
        super.onCleared()
    }
}
