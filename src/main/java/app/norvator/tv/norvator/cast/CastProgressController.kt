/*
 * Keeps a cast session's seek bar and remaining-time label in step with playback values that are
 * read through a callback, treating those values as milliseconds. startCasting stores the asset,
 * sets up the bar for its stream type and launches a one-second ticker in the injected scope. Each
 * tick notifies the callback, counts toward a one-time asset-viewed event and refreshes progress
 * from the callback. The bar works on a 0–1000 scale, and a scrub pauses these refreshes until the
 * thumb is released. reset clears session state between casts, and release also detaches the scrub
 * listener.
 */
package app.norvator.tv.norvator.cast

import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.toAssetData
import app.cache.AppServiceLocator
import com.github.rubensousa.previewseekbar.PreviewBar
import extensions.findOwnerName
import app.extensions.tickerFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import tv.norvator.commons.custom_seekbar.CustomSeekBar
import app.util2.AppUtils
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CastProgressController(
        private val seekBar: CustomSeekBar,
        private val endTimeView: TextView,
        private val callback: CastProgressCallback
) {

    /**
     * Supplied by the owner: progress and duration are read on every tick, seekTo receives
     * absolute positions, and a non-null durationRange replaces duration for RESTART streams.
     */
    interface CastProgressCallback {
        val duration: Long
        val progress: Long
        fun onCastTick()
        fun onProgressChanged(progress: Long, duration: Long)
        fun seekTo(progress: Long)
        val durationRange: Long?
    }
    companion object {
        /**
         * The bar's maximum; positions in milliseconds are mapped to per-mille steps of this
         * scale.
         */
        private const val PROGRESS_BAR_MAX = 1000
        /**
         * Tick count at which the content-start event is sent.
         */
        private const val START_SECONDS_COUNTED_IF_IS_30_SEC_PASSED = 30
    }

    /**
     * Filled by the component injection in init, before startCasting can launch the ticker.
     */
    @Inject
    lateinit var scope: CoroutineScope

    private val appSettings: ScreenEventTracker
        get() = AppServiceLocator.appSettings

    private val appEnv: EventTracker
        get() = AppServiceLocator.flavorConstants

    private var progress: Long = 0L
    /**
     * Total duration
     */
    private var duration: Long = 0L

    /**
     * Cleared while the user drags, so ticks leave the thumb under the finger alone.
     */
    private var updateSeekBar: Boolean = true

    private var currentCastingAsset: CastAsset? = null
    private var isFastForwardDisabled: Boolean = false
    private var timerSubscription: Job? = null
    private var is30SecPassed: Boolean = false

    private var restartProgressTimeListener: ((Long) -> Unit)? = null
    private var ffIntervals: List<StreamInterval>?=null

    private var seekBarChangeListener: PreviewBar.OnScrubListener? = object : PreviewBar.OnScrubListener {
        override fun onScrubStop(previewBar: PreviewBar) {
            updateSeekBar = true
            // For example, with duration 600000 and the bar at 500, the target is 300000; from
            // progress 120000 the delta is 180000, and seekBy adds it back to progress.
            seekBy(toPosition((seekBar.progress), duration) - progress)

            currentCastingAsset?.let {
                appEnv.eventPlayerScrubberAction(it.toAssetData() ,true)
            }
        }

        override fun onScrubStart(previewBar: PreviewBar) {
            updateSeekBar = false
        }

        override fun onScrubMove(previewBar: PreviewBar?, progress: Int, fromUser: Boolean) {
            if (!fromUser)
                return

            val newPosition = toPosition(progress, duration)

            // Only the label follows the drag, because tick updates are paused until onScrubStop.
            showEndTime(duration - newPosition)
        }
    }

    init {
        updateSeekBar = true

        ExApplication.component.inject(this)

        seekBarChangeListener?.let { seekBar.addOnScrubListener(it) }
    }

    private fun updateProgress(progress: Long, duration: Long) {
        // While a scrub is in progress, the stored progress and duration stay stale.
        if (!updateSeekBar) return
        currentCastingAsset?.let { cast ->
            when(cast.streamType) {
                // Live streams ignore the callback values and use the wall clock against the
                // programme slot; a non-PastAsset keeps the previous values.
                StreamType.LIVE_TV -> updatePastAssetProgress()
                StreamType.RESTART -> updateRestartProgress(progress, duration)
                else -> storeProgress(progress, duration)
            }

            refreshSeekBar()
            seekBar.setDuration(duration)
            // Reports the stored values chosen by the branch above, not the raw arguments.
            callback.onProgressChanged(this.progress, this.duration)
        }
    }

    private fun applySeekBarProgress() {
        try {
            //progress to percent
            val progressPercent = toProgressPercent(progress, duration)
            seekBar.setProgress(progressPercent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun storeProgress(progress: Long, duration: Long) {
        this.progress = progress
        this.duration = duration
    }

    private fun updatePastAssetProgress() {
        (currentCastingAsset?.asset as? PastAsset)?.let { pastAsset ->
            duration = pastAsset.endTime - pastAsset.startTime
            progress = now - pastAsset.startTime
        }
    }

    private fun updateRestartProgress(progress: Long, duration: Long) {
        // Restart duration is durationRange if set, otherwise the time elapsed since the slot
        // started, otherwise 0.
        this.duration = callback.durationRange ?:  (currentCastingAsset?.asset as? PastAsset)?.let {
                now - it.startTime } ?: 0
        this.progress = progress
        // The listener gets now minus the callback's remaining time, using the parameter duration
        // rather than the field.
        restartProgressTimeListener?.invoke(now-(duration-progress))
    }

    private fun refreshSeekBar(){
        applySeekBarProgress()
        showEndTime(duration - progress)
    }

    private fun onPlaybackTick(counter: Long) {
        // The ticker counter reaches 30 after about 30 seconds, and the flag limits the event to
        // once per session until startCasting or reset clears it.
        if ((counter >= START_SECONDS_COUNTED_IF_IS_30_SEC_PASSED) && !is30SecPassed) {
            is30SecPassed = true
            trackContentStart()
        }
    }

    private fun trackContentStart() {
        currentCastingAsset?.asset?.let {
            appSettings.eventAssetInfoViewed(
                    assetTitle = it.title,
                    owner = it.findOwnerName(),
                    seriesTitle = (it as? EpisodeAsset)?.seriesTitle
            )
        }
    }

    fun refresh(){
        updateProgress(callback.progress, callback.duration)
    }

    /**
     * For example, 250 × 600000 / 1000 = 150000; multiplying in Long keeps large durations from
     * overflowing Int.
     */
    fun toPosition(progress: Int, duration: Long) = progress.toLong() * duration.toLong() / PROGRESS_BAR_MAX.toLong()

    fun reset() {
        currentCastingAsset = null
        cancelTimer()
        is30SecPassed = false
        duration = 0L
        progress = 0L
        restartProgressTimeListener=null
        isFastForwardDisabled=false
    }

    fun startCasting(castAsset: CastAsset) {
        is30SecPassed = false
        currentCastingAsset = castAsset

        castAsset.streamType?.let(::configureSeekBar)

        // Only one ticker runs, so restarting a cast never doubles the ticks.
        if (timerSubscription != null)
            cancelTimer()

        timerSubscription = scope.launch {
            tickerFlow(1, TimeUnit.SECONDS).collect {
                callback.onCastTick()
                onPlaybackTick(it)
                refresh()
            }
        }
    }

    fun seekBy(deltaSeek: Long) {
        // The target is capped at duration but has no lower bound, so a large negative delta
        // passes through below zero.
        val newPosition = (progress + deltaSeek).coerceAtMost(duration)
        callback.seekTo(newPosition)
    }

    private fun toProgressPercent(position: Long, duration: Long): Int {
        if (duration <= 0)
            return 0
        // For example, 150000 of 600000 gives 250; a zero or negative duration returns 0 instead
        // of dividing.
        return (1000L * position / duration).toInt()
    }

    private fun cancelTimer() {
        timerSubscription?.cancel()
        timerSubscription = null
    }

    fun release() {
        // Stops the ticker first, so no tick touches the bar after the listener is removed.
        reset()
        seekBarChangeListener?.let { seekBar.removeOnScrubListener(it) }
        seekBarChangeListener = null
    }

    private fun showEndTime(time: Long) {

        // Reading the milliseconds as a UTC time of day turns them into a clock-style duration,
        // which wraps after 24 hours.
        var formatedTime = LocalDateTime(time, DateTimeZone.UTC).toString("HH:mm:ss")

        // Drops a zero hour field, so 00:05:30 becomes 05:30.
        if (formatedTime.substring(0, 2).contains("00"))
            formatedTime = formatedTime.replaceFirst("00:".toRegex(), "")

        // A second or less shows 00:00 without a minus sign.
        val content = if (time > AppUtils.SECOND_IN_MILLIS)  "-$formatedTime"  else  "00:00"

        endTimeView.text = content
        }

    private fun configureSeekBar(streamType: StreamType) {
        // set seek bar enabled
        seekBar.setEnabled(streamType != StreamType.LIVE_TV )

        // set seek bar max
        seekBar.setMax(PROGRESS_BAR_MAX)

        // disable preview seek bar
        seekBar.setPreviewEnabled(false)
    }

    /**
     * For a live or restart programme: the bar is set up again for the current stream type and
     * follows the programme's slot from the next tick (see updateProgress).
     */
    fun enableLiveMode() {
        // Also ends any pending scrub pause so the next tick moves the bar again.
        updateSeekBar = true
        currentCastingAsset?.streamType?.let(::configureSeekBar)
    }

    fun setFastForwardDisabled(disable: Boolean) {
        isFastForwardDisabled = disable
    }

    fun setFfIntervals(newFFIntervals: List<StreamInterval>) {
        this.ffIntervals = newFFIntervals
    }

    fun setRestartProgressTimeListener(restartProgressTimeListener:((Long)->Unit)?){
        this.restartProgressTimeListener = restartProgressTimeListener
    }
}
