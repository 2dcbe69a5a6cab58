/*
 * Manages network PVR recordings through the TV API service and a recordings cache taken from the
 * application component. Each write request (update, record or follow) expires that cache when it
 * succeeds, so the next loadNpvrRecordings call fetches a fresh list; most successful writes also
 * log a stats event. Failed responses go to showError or handleApiError and are turned into NONE,
 * or NOT_RECORDED when recording. recordAsset is where the choice is made between toggling a
 * series schedule, confirming deletion of an existing recording, or starting a new single or
 * series recording.
 */
package app.vellaro

import android.util.Log
import app.cache.AssetDataLoader
import app.config.IntentEmitter
import app.config.hasScheduledSeries
import app.config.matchesRecording
import app.config.seriesAssetId
import app.config2.FeatureConfig
import app.devices.repository.TvApiService
import app.di2.PermissionChecker
import app.di2.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.tracking.ScreenEventTracker.RecordType
import playerstats.PlayerStatsReporter

class NpvrManager(
    translator: Translator,
    permissionManager: PermissionChecker,
    playerStatsRepository: PlayerStatsReporter,
    broadcastIntentMap: IntentEmitter,
    private val transaction: TvApiService,
    private val flavorConstants: FeatureConfig,
    private val assetDataCollector: AssetDataLoader,
) : RecordingActionBase(translator, permissionManager, playerStatsRepository, broadcastIntentMap) {
    companion object {
        private const val TAG = "NpvrManager"
    }

    /**
     * Fetched once when the manager is built and then used by every load and every expiry in this
     * class.
     */
    private val recordingsController = ExApplication.component.provideRecordingsCache()

    fun clearRecordings() = recordingsController.expireRecordings()

    suspend fun deleteAllRecordings(): RecordingResult {
        // Same request shape as the parameterless deleteRecording below, but on success this one
        // also shows the removed message.
        when (val response = transaction.updateRecording(RecordingUpdateRequest(emptyList(), emptyList(), true))) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                showRemovedMessage(true)
                return RecordingResult.DELETE_RECORDING
            }

            is ErrorResult -> showError(response)
            is NorvatorErrorResult -> handleApiError(response)
        }
        return RecordingResult.NONE
    }

    /**
     * Runs unscheduleSeries and then removeSeriesRecordings without a dialog, so both requests go
     * out even if the first fails. The combined result needs both to succeed: for example
     * DELETE_RECORDING followed by NONE gives NONE.
     */
    override suspend fun scheduleSeries(seriesAssetID: String, shortAsset: ShortAsset): RecordingResult {
        val deleteSeriesResult = unscheduleSeries(seriesAssetID, shortAsset)
        val removeSeriesResult = removeSeriesRecordings(seriesAssetID, shortAsset, false)
        return if (deleteSeriesResult == RecordingResult.DELETE_RECORDING && removeSeriesResult == RecordingResult.SERIES_UNSCHEDULED) {
            RecordingResult.SERIES_UNSCHEDULED_AND_REMOVED
        } else {
            RecordingResult.NONE
        }
    }

    /**
     * A null recordings list, or a list with no recording matching the PVR, gives NONE; only the
     * first match is offered to confirmDeleteRecording.
     */
    override suspend fun scheduleRecording(shortPvr: ShortPvr): RecordingResult = loadNpvrRecordings()?.let {
        it.recordings?.firstOrNull { shortRecording -> shortPvr.matchesRecording(shortRecording) }
            ?.let { shortRecording ->
                confirmDeleteRecording(shortRecording, shortPvr)
            }
    } ?: RecordingResult.NONE

    override suspend fun loadNpvrRecordings(): NpvrRecordings? {
        when (val response = recordingsController.getRecordings()) {
            is SuccessResult -> {
                return response.data
            }

            is ErrorResult -> showError(response)
            is NorvatorErrorResult -> handleApiError(response)
        }
        return null
    }

    /**
     * The checks run in order. If a scheduled series covers the asset, it is toggled using
     * recordedId for a ShortSeriesPvr, or else seriesAssetId. If both ids are null, the check
     * falls through to look for a matching single recording, which is offered for deletion.
     */
    override suspend fun recordAsset(asset: ShortAsset, recordings: NpvrRecordings): RecordingResult {
        if (asset.hasScheduledSeries(recordings)) {
            ((asset as? ShortSeriesPvr)?.recordedId ?: asset.seriesAssetId())?.let { return toggleSeriesSchedule(it, asset) }
        }
        recordings.recordings.firstOrNull { asset.matchesRecording(it) }?.let { return confirmDeleteRecording(it, asset) }

        // Reached only when no recording matches. A blank or null series id, or npvrSeries being
        // off, forces a SINGLE recording; otherwise executePvrAction chooses.
        val seriesId = asset.seriesAssetId()
        return if (seriesId.isNullOrBlank() || !flavorConstants.npvrSeries) {
            applyPvrAction(asset, RecordingRepeat.SINGLE)
        } else {
            executePvrAction(asset)
        }
    }

    override suspend fun unscheduleSeries(seriesAssetID: String, shortAsset: ShortAsset): RecordingResult {
        // The series asset id is sent in the deleteEpisodes list.
        when (val response = transaction.updateRecording(RecordingUpdateRequest(deleteEpisodes = listOf(seriesAssetID)))) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                // The asset data is loaded only after the request succeeds, so that the event is
                // logged against its program or episode rather than the raw asset.
                val programOrEpisode = assetDataCollector.loadAssetData(shortAsset, null).programOrEpisode
                getStatsLogger().eventRecord("recording_delete", programOrEpisode, RecordType.SERIE_NPVR)
                showRemovedMessage(true)
                return RecordingResult.DELETE_RECORDING
            }

            is ErrorResult -> showError(response)
            is NorvatorErrorResult -> handleApiError(response)
        }
        return RecordingResult.NONE
    }

    override suspend fun deleteRecording(recording: ShortRecording, asset: ShortAsset): RecordingResult {
        when (val response = transaction.updateRecording(RecordingUpdateRequest(listOf(recording.id), emptyList()))) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                // A recording whose start is still after now has not yet aired, so it counts as an
                // unschedule; one that has already started counts as a delete.
                val type = if (recording.start > now) "recording_unschedule" else "recording_delete"
                getStatsLogger().eventRecord(type, asset, RecordType.SINGLE_NPVR)
                return RecordingResult.DELETE_RECORDING
            }

            is ErrorResult -> showError(response)
            is NorvatorErrorResult -> handleApiError(response)
        }
        return RecordingResult.NONE
    }

    /** Deletes every recording of the account (the storage screen's remove button). */
    suspend fun deleteRecording(): RecordingResult {
        when (val response = transaction.updateRecording(RecordingUpdateRequest(deleteAll = true))) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                return RecordingResult.DELETE_RECORDING
            }

            is ErrorResult -> showError(response)
            is NorvatorErrorResult -> handleApiError(response)
        }
        return RecordingResult.NONE
    }

    override suspend fun applyPvrAction(asset: ShortAsset, pvrAction: RecordingRepeat): RecordingResult {
        // The same flag picks both the series request in getRecording and the record type logged
        // for it.
        val isRecordingSeries = pvrAction == RecordingRepeat.SERIES
        val recordType = if (isRecordingSeries) RecordType.SERIE_NPVR else RecordType.SINGLE_NPVR
        when (val response = transaction.getRecording(asset.id, isRecordingSeries)) {
            is SuccessResult -> {
                getStatsLogger().eventRecord("recording_set", asset, recordType)
                Log.e(TAG, "Recording scheduled: id=${response.data?.id}")
                return RecordingResult.RECORDING_SCHEDULED
            }

            is ErrorResult -> showError(response)
            is NorvatorErrorResult -> handleApiError(response)
        }
        // Failure here gives NOT_RECORDED, unlike the NONE returned by the delete paths.
        return RecordingResult.NOT_RECORDED
    }

    override suspend fun removeSeriesRecordings(seriesAssetID: String, shortAsset: ShortAsset, shouldShowDialog: Boolean): RecordingResult {
        // The confirmation is asked only when shouldShowDialog is true; if the user declines, NONE
        // is returned without any request. scheduleSeries passes false to skip it.
        if (shouldShowDialog && !confirmUnscheduleRecording()) return RecordingResult.NONE

        // This call goes through followSeries with the series id, and its success is reported as
        // SERIES_UNSCHEDULED.
        when (val response = transaction.followSeries(seriesAssetID)) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                val programOrEpisode = assetDataCollector.loadAssetData(shortAsset, null).programOrEpisode
                getStatsLogger().eventRecord("recording_unschedule", programOrEpisode, RecordType.SERIE_NPVR)
                Log.d(TAG, "Series unscheduled successfully.")
                return RecordingResult.SERIES_UNSCHEDULED
            }

            is ErrorResult -> showError(response)
            is NorvatorErrorResult -> handleApiError(response)
        }
        return RecordingResult.NONE
    }
}
