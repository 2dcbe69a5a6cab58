/*
 * Runs the recording actions for an asset and leaves the actual scheduling, removal and deletion
 * to subclasses. startRecordingFlow checks permission, blocking and PVR support, loads the NPVR
 * recordings and hands accepted asset types to recordAsset. Unschedule, remove, delete and
 * series-choice steps first show a dialog on the current started activity and return NONE when no
 * activity exists or the user declines. API errors become snackbar messages and are also reported
 * to the event tracker and player stats, tagged with the page id stored by setPageId.
 */
package app.vellaro

import android.app.Activity
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.cache.AppServiceLocator
import app.cache.DialogHelper
import app.cache.findMainContainer
import app.config.IntentEmitter
import app.config.seriesAssetId
import app.di2.PermissionChecker
import app.di2.Translator
import playerstats.PlayerStatsReporter
import app.tracking.EventTracker

/**
 * Base class for handling npvr actions.
 */
abstract class RecordingActionBase(
    private val translator: Translator,
    private val permissionManager: PermissionChecker,
    private val playerStatsRepository: PlayerStatsReporter,
    private val broadcastIntentMap: IntentEmitter
) {
    /**
     * Stays empty until setPageId is called; only reportPlayerError reads it, and the pageId
     * parameter of startRecordingFlow does not update it.
     */
    private var pageId: String = ""

    /**
     * Subclasses may override this; when it returns true, startRecordingFlow stops with NONE
     * before loading any recordings.
     */
    open suspend fun isRecordingBlocked() = false
    /**
     * Returning true makes startRecordingFlow return STB_NOT_SELECTED instead of recording.
     */
    protected open fun isPvrSupported() = false

    enum class RecordingResult {
        SERIES_SCHEDULED, SERIES_UNSCHEDULED, RECORDING_SCHEDULED, DELETE_RECORDING, ALREADY_RECORDED, NOT_RECORDED,
        SERIES_UNSCHEDULED_AND_REMOVED, NONE, STB_NOT_SELECTED
        ;

        /**
         * Translation key for the notification after an action; only the four listed results have
         * one, so NOT_RECORDED, for example, yields null.
         */
        val recordingInfoKey: String?
            get() = when (this) {
                SERIES_SCHEDULED -> "sg.ui.notification.recording.series.added"
                SERIES_UNSCHEDULED -> "sg.ui.notification.recording.series.removed"
                RECORDING_SCHEDULED -> "sg.ui.notification.recording.added"
                DELETE_RECORDING -> "sg.ui.notification.recording.removed"
                else -> null
            }

        /**
         * True only for the three series results, never for single-recording ones.
         */
        val shouldSendScheduleDeletableEvent: Boolean
            get() = this == SERIES_SCHEDULED || this == SERIES_UNSCHEDULED || this == SERIES_UNSCHEDULED_AND_REMOVED

        /**
         * SERIES_UNSCHEDULED and DELETE_RECORDING are not counted as scheduled; only the two
         * scheduling results are.
         */
        fun isRecordingScheduled(): Boolean = this == SERIES_SCHEDULED || this == RECORDING_SCHEDULED
    }

    /**
     * The checks run in order and the first match wins, so a denied permission returns NONE
     * without calling isRecordingBlocked.
     */
    suspend fun startRecordingFlow(asset: ShortAsset, pageId: String): RecordingResult {
        return when {
            !permissionManager.isGranted(pageId) -> RecordingResult.NONE
            isRecordingBlocked() -> RecordingResult.NONE
            isPvrSupported() -> RecordingResult.STB_NOT_SELECTED
            else -> {
                // A null load skips validation entirely, and the flow falls back to NONE after the
                // refresh.
                val recordings = loadNpvrRecordings()
                val result = recordings?.let { validateRecordAsset(asset, it) }
                // Refreshed whether or not the recordings could be loaded
                NpvrManager2.refreshNpvr(broadcastIntentMap)
                result ?: RecordingResult.NONE
            }
        }
    }

    /**
     * Only the four listed asset types reach recordAsset; any other type throws, and the exception
     * propagates out of startRecordingFlow.
     */
    private suspend fun validateRecordAsset(
        asset: ShortAsset,
        recordings: NpvrRecordings
    ): RecordingResult {
        return when (asset) {
            is RaldaLio,
            is ShortPvr,
            is ShortSeriesEpg,
            is ShortSeriesPvr -> {
                recordAsset(asset, recordings)
            }
            else -> {
                throw IllegalArgumentException("Rec button click action received illegal asset ${asset.javaClass.kotlin.simpleName}")
            }
        }
    }

    /**
     * Does nothing when there is no started activity, no main container or no message.
     */
    private fun showSnackbar(message: String?) {
        val mainContainer = currentActivity()?.findMainContainer()
        if (mainContainer != null && message != null) {
            DialogHelper.showSnackbar(mainContainer, message)
        }
    }

    /**
     * Treated as declined when no activity is available to show the dialog.
     */
    protected suspend fun confirmUnscheduleRecording(): Boolean {
        val activity = currentActivity() ?: return false
        return DialogHelper.confirmUnschedule(activity)
    }

    /**
     * Prefers the recordedId of a ShortSeriesPvr and otherwise uses seriesAssetId().
     */
    suspend fun handleRecordingClick(shortAsset: ShortAsset): RecordingResult {
        val activity = currentActivity() ?: return RecordingResult.NONE
        val seriesId = (shortAsset as? ShortSeriesPvr)?.recordedId ?: shortAsset.seriesAssetId()

        // The dialog result must be exactly true; false or null both cancel.
        if (DialogHelper.confirmRemoveRecordings(activity) != true) {
            return RecordingResult.NONE
        }

        // The dialog is shown before the series id is checked, so a confirmed removal can still
        // end as NONE when no id was found.
        return unscheduleSeries(seriesId ?: return RecordingResult.NONE, shortAsset)
    }

    protected abstract suspend fun unscheduleSeries(seriesAssetID: String, shortAsset: ShortAsset): RecordingResult

    suspend fun toggleSeriesSchedule(seriesAssetID: String, shortAsset: ShortAsset): RecordingResult {
        val activity = currentActivity() ?: return RecordingResult.NONE
        // A true answer removes the series recordings with shouldShowDialog set to false, a false
        // answer schedules the series, and a null answer (dialog dismissed) yields NONE.
        return DialogHelper.confirmUnscheduleRemove(activity)?.let {
            if (it == true) {
                removeSeriesRecordings(seriesAssetID, shortAsset, false)
            } else {
                scheduleSeries(seriesAssetID, shortAsset)
            }
        } ?: RecordingResult.NONE
    }

    protected abstract suspend fun scheduleSeries(seriesAssetID: String, shortAsset: ShortAsset): RecordingResult

    abstract suspend fun scheduleRecording(shortPvr: ShortPvr): RecordingResult

    abstract suspend fun removeSeriesRecordings(
        seriesAssetID: String,
        shortAsset: ShortAsset,
        shouldShowDialog: Boolean
    ): RecordingResult

    protected fun currentActivity(): Activity? {
        // Null whenever the application has no started activity, which every dialog helper here
        // treats as a cancel.
        return (ExApplication.component.provideApplication() as ExApplication).getCurrentStartedActivity()
    }

    abstract suspend fun recordAsset(
        asset: ShortAsset,
        recordings: NpvrRecordings
    ): RecordingResult

    abstract suspend fun loadNpvrRecordings(): NpvrRecordings?

    abstract suspend fun deleteRecording(recording: ShortRecording, asset: ShortAsset): RecordingResult

    abstract suspend fun applyPvrAction(asset: ShortAsset, pvrAction: RecordingRepeat): RecordingResult

    /**
     * deleteRecording is called only after the user confirms; otherwise nothing is deleted and
     * NONE is returned.
     */
    protected suspend fun confirmDeleteRecording(recording: ShortRecording, asset: ShortAsset): RecordingResult {
        val activity = currentActivity() ?: return RecordingResult.NONE
        return if (DialogHelper.confirmRemoveRecording(activity)) {
            deleteRecording(recording, asset)
        } else {
            RecordingResult.NONE
        }
    }

    protected fun getStatsLogger(): EventTracker = AppServiceLocator.flavorConstants

    protected fun showError(result: ErrorResult<*>) {
        // A throwable without a message still shows a snackbar, with an empty string.
        showSnackbar(result.throwable.message.orEmpty())
    }

    /**
     * The snackbar text is the label translated with the user code, falling back to the raw error
     * message; the error is then reported.
     */
    protected fun handleApiError(result: NorvatorErrorResult<*>) {
        showSnackbar(
            translator.translateWithCodeOrElse(
                result.error.label.orEmpty(),
                result.error.userCode
            ) { result.error.message })
        reportPlayerError(result)
    }

    protected suspend fun executePvrAction(asset: ShortAsset): RecordingResult {
        val activity = currentActivity() ?: return RecordingResult.NONE

        // Whatever choice the series dialog returns is passed unchanged to applyPvrAction.
        return DialogHelper.showSeriesChoice(activity).let {
            applyPvrAction(asset, it)
        }
    }

    /**
     * wasRecorded picks between the message for removed recordings and the one for a removed
     * scheduled recording.
     */
    protected fun showRemovedMessage(wasRecorded: Boolean) {
        val message = if (wasRecorded) {
            translator.translateArgs("sg.ui.pvr.recordings.removed")
        } else {
            translator.translateArgs("sg.ui.pver.scheduled.recording.removed")
        }
        currentActivity()?.findMainContainer()?.let { DialogHelper.showSnackbar(it, message) }
    }


    /**
     * Sends the same error to two sinks; the label is translated only for player stats, and a null
     * label passes null there.
     */
    private fun reportPlayerError(result: NorvatorErrorResult<*>) {
        getStatsLogger().eventPageError(
            pageId,
            result.error.userCode,
            result.error.label
        )
        playerStatsRepository.sendError(
            PlayerStatsContext.API,
            result.error.userCode,
            result.error.message,
            result.error.label?.let { translator.translateArgs(it) },
            result.error.errorLevel
        )
    }

    fun setPageId(pageId: String) {
        this.pageId = pageId
    }

    companion object
}
