package app.cache

import android.os.Handler
import android.os.Message
import android.os.SystemClock

/**
 * Schedule a countdown until a time in the future, with regular notifications on intervals
 * along the way.
 *
 * Example of showing a 30 second countdown in a text field:
 *
 * ```
 * new CountDownTimer(30000, 1000) {
 *
 * public void onTick(long millisUntilFinished) {
 * mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 * }
 *
 * public void onFinish() {
 * mTextField.setText("done!");
 * }
 * }.start();
 * ```
 *
 * The calls to [.onTick] are synchronized to this object so that one call to [.onTick]
 * won't ever occur before the previous callback is complete.  This is only relevant
 * when the implementation of [.onTick] takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
abstract class PausableCountDownTimer
/**
 * @param millisInFuture The number of millis in the future from the call to [.start]
 * until the countdown is done and [.onFinish] is called.
 * @param countDownInterval The interval along the way to receive
 * [.onTick] callbacks.
 */
    (
    /**
     * Millis from the call to [.start] until the countdown is done.
     */
    private val millisInFuture: Int,
    /**
     * The interval in millis that the user receives callbacks
     */
    val countdownInterval: Int
) {
    private var counting: Boolean = false
    val isPaused: Boolean
        get() = pause
    private var pause: Boolean = false
    private var pauseTime = 0L
    private var stopTimeInFuture: Long = 0
    private var cancel = false

    private val MSG = 1

    // The flag also stops the reschedule after an onTick that calls this method.
    fun cancelTimer() {
        handler.removeMessages(MSG)
        cancel = true
    }

    /**
     * Pauses the timer.
     *
     * @return Time left
     */
    fun pauseTimer(): Long {
        // Queued messages stay queued. The handler sees the pause flag and returns without
        // rescheduling. The value is the millis left, which is negative if the end has already
        // passed. start() restarts from the full millisInFuture.
        pauseTime = stopTimeInFuture - SystemClock.elapsedRealtime()
        pause = true
        return pauseTime
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Callback fired when the time is up.
     */
    abstract fun onFinish()

    /**
     * Start the countdown.
     */
    @Synchronized
    fun start(): app.cache.PausableCountDownTimer {
        // A duration of zero or less finishes synchronously, with no tick and no message posted.
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        // handleMessage takes the same lock that start holds, so it sees the flags cleared below.
        handler.sendMessage(handler.obtainMessage(MSG))
        cancel = false
        pause = false
        counting = true
        return this
    }

    // The no-argument Handler binds to the Looper of the constructing thread, so the timer must be
    // created on a looper thread.
    private val handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {

            synchronized(this@PausableCountDownTimer) {
                if (pause) {
                    return
                }
                val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()

                if (millisLeft <= 0) {
                    onFinish()
                } else if (millisLeft < countdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft)
                } else {
                    val lastTickStart = SystemClock.elapsedRealtime()
                    onTick(millisLeft)

                    // take into account user's onTick taking time to execute
                    var delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime()

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countdownInterval

                    if (!cancel) {
                        sendMessageDelayed(obtainMessage(MSG), delay)
                    }
                }
            }
        }
    }
}
