/*
 * Shows how far the on-air program has run as a ProgressBar counted in whole seconds, refreshing
 * it with a countdown timer while the view is attached and visible. setProgram and setProgramTimes
 * store the times and id, recompute the bar through setProgressParams, and restart the timer only
 * when the view is attached. The attach and visibility callbacks start or cancel that timer. The
 * timer runs for the seconds left on the bar, calls setProgressParams on each tick and, at the
 * end, passes the stored id to the ProgramFinishListener. createProgressUpdater and showProgress
 * set the same bar directly, without the timer.
 */
package app.norvator.tv.norvator.common.ui.tv

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishListener
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.now
import java.util.Date
import app.di3.ViewIds
import app.util2.AppUtils

/**
 * Shows the progress of the program that is currently on air.
 */
class ProgramView : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    )

    private var timer: ProgramCountDownTimer? = null
    private var isAttached = false
    var progressBar: ProgressBar? = null
    private var interval = AppUtils.SECOND_IN_MILLIS
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var locId: String? = null
    /**
     * This flag gates both visibility callbacks, so the timer only runs after a program has been
     * set.
     */
    private var isProgram = false
    private var programFinishListener: ProgramFinishListener? = null

    /**
     * A null program hides the bar and stops the timer but keeps the old times and id.
     */
    fun setProgram(program: RaldaLio?, intervalMs: Long = AppUtils.SECOND_IN_MILLIS) {
        if (program != null) {
            setProgramTimes(program.startTime, program.endTime, program.id, intervalMs)
        } else {
            isProgram = false
            interval = intervalMs
            progressBar?.visibility = GONE
            if (isAttached) cancelTimer()
        }
    }

    fun setProgramTimes(startTime: Long, endTime: Long, locId: String, intervalMs: Long) {
        isProgram = true
        interval = intervalMs
        this.startTime = startTime
        this.endTime = endTime
        this.locId = locId
        progressBar?.visibility = VISIBLE
        setProgressParams()
        // When the view is not attached, the timer is started later by onVisibilityChanged or
        // onWindowVisibilityChanged.
        if (isAttached) {
            cancelTimer()
            startTimer()
        }
    }

    /**
     * The returned lambda sets progress against the max fixed here, so callers pass values in the
     * same unit as totalDuration.
     */
    fun createProgressUpdater(totalDuration: Int): ((Int) -> Unit) {
        progressBar?.apply {
            visibility = VISIBLE
            max = totalDuration
            progress = 0
        }
        return { progress ->
            progressBar?.progress = progress
        }
    }

    fun showProgress(totalDuration: Int, currentDuration: Int) {
        progressBar?.apply {
            visibility = VISIBLE
            max = totalDuration
            progress = currentDuration
        }
    }

    /**
     * Times are in milliseconds and the bar is set in seconds. For example, with start 1,000,000,
     * end 1,060,000 and the current time 1,030,000, max is 60 and progress is 30.
     */
    private fun setProgressParams() {
        if (startTime > 0 && endTime > 0) {
            // The bar is hidden at exactly startTime and shown from one millisecond later until
            // just before endTime.
            val progressVisibleAt = startTime + 1
            val now = now
            val visible = progressVisibleAt <= now && now < endTime
            if (visible) {
                val progress = endTime - startTime
                val max = (progress / AppUtils.SECOND_IN_MILLIS).toInt()
                val current =
                    (Date().time / AppUtils.SECOND_IN_MILLIS - startTime / AppUtils.SECOND_IN_MILLIS).toInt()
                progressBar?.let {
                    it.max = max
                    it.progress = current
                }
            }
            // INVISIBLE keeps the layout space while the program is outside its window, and GONE
            // is used only when the times are unset.
            progressBar?.visibility = if (visible) VISIBLE else INVISIBLE
        } else {
            progressBar?.visibility = GONE
        }
    }

    /**
     * If a listener is set and the times are missing or already past, it is notified once and then
     * dropped, so no timer starts and no second callback follows.
     */
    private fun startTimer() {
        val currentPT = programFinishListener
        if (currentPT != null && (startTime == 0L || endTime < now)) {
            locId?.let {
                currentPT.onProgramFinished(it)
            }
            programFinishListener = null
            return
        }

        // Looks the bar up again in case onFinishInflate did not find it.
        if (progressBar == null)
            progressBar = this.findViewById(ViewIds.programProgressBar)
        // The run time is the seconds left on the bar. A max of 60 with progress 30 gives a 30,000
        // ms timer.
        val remaining = (progressBar?.max ?: 0) - (progressBar?.progress ?: 0)
        val millis =
            (remaining * AppUtils.SECOND_IN_MILLIS).toInt() // time in which we want to end - for which our timer should run
        // The old timer is flagged before it is cancelled, so a callback that is already queued
        // does nothing.
        timer?.shouldWork = false
        timer?.cancel()
        timer = ProgramCountDownTimer(
            millis.toLong(),
            interval,
            ::setProgressParams,
            ::notifyProgramFinished
        )
        timer!!.start()
    }

    /**
     * The shouldWork flag silences ticks after a cancel and lets onFinish act at most once.
     */
    private class ProgramCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        private val doOnTick: () -> Unit,
        private val doOnFinish: () -> Unit
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        var shouldWork = true

        override fun onFinish() {
            if (shouldWork) {
                doOnFinish.invoke()
                shouldWork = false
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            if (shouldWork) {
                doOnTick.invoke()
            }
        }
    }

    private fun cancelTimer() {
        timer?.shouldWork = false
        timer?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        cancelTimer()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        progressBar = findViewById(ViewIds.programProgressBar)
        progressBar?.apply {
            visibility = VISIBLE
        }
    }

    /**
     * The timer is restarted only when the view is attached and VISIBLE; any other state cancels
     * it.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (!isProgram) return
        if (isAttached && visibility == VISIBLE) startTimer()
        else {
            cancelTimer()
        }
    }

    /**
     * This repeats the same rule for the window's visibility, so hiding the window also stops the
     * updates.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (!isProgram) return
        if (isAttached && visibility == VISIBLE) startTimer()
        else {
            cancelTimer()
        }
    }

    fun setProgramFinishListener(listener: ProgramFinishListener) {
        programFinishListener = listener
    }

    // notifies the listener that the current program has ended
    private fun notifyProgramFinished() {
        // A finish that arrives after detaching is ignored.
        if (!isAttached) return
        locId?.also {
            programFinishListener?.onProgramFinished(it)
        }
    }
}
