/*
 * Tracks one ExoPlayer at a time by polling its position every 100 ms on the player's application
 * looper. Each position goes to an IListener, and a seek is reported when a poll lands more than
 * 200 ms from the position predicted by the previous poll. attach sets the player, the listener
 * and the starting prediction and begins the self-reposting poll loop; clearPlayer stops it.
 * resyncPosition is called around buffering so that stalled time is not mistaken for a jump, and
 * one shared instance serves all callers.
 */
package tv.zenmetor.smartlib.player

import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import tv.zenmetor.smartlib.engine.manager.LoggerManager

/**
 * Polls the position of an ExoPlayer and reports position updates and seeks to a listener.
 */
class Media3StateManager {
    private var listener: IListener? = null
    private var player: ExoPlayer? = null
    private var pollingRunnable: Runnable? = null
    private var handler: Handler? = null
    private var expectedPosition = 0L
    private var playerPosition: Long = 0L
    private var lastPoll: Long = 0
    private var period: Timeline.Period? = null

    /**
     * On dynamic items with a known window start, the result is window start plus offset; without
     * one, the period's offset in the window is subtracted. Static items use currentPosition as
     * is, and with no player the result is 0.
     */
    private fun getAdjustedPosition(): Long {
        player?.run {
            var adjustedPosition = currentPosition
            if (isCurrentMediaItemDynamic()) {
                val timeline = getCurrentTimeline()
                if (!timeline.isEmpty()) {
                    val window = timeline.getWindow(currentMediaItemIndex, Timeline.Window())
                    if (window.windowStartTimeMs != C.TIME_UNSET) {
                        // This is a live timeline with a valid start time
                        adjustedPosition = window.windowStartTimeMs + currentPosition
                    } else if (period != null) {
                        adjustedPosition -=
                            timeline.getPeriod(currentPeriodIndex, period!!).positionInWindowMs
                    }
                }
            }
            return adjustedPosition
        } ?: return 0L
    }

    private fun poll() {
        synchronized(this) {
            if (this.player == null) {
                return
            }
            try {
                this.checkForSeek()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Stamped only after a poll with a player attached; resyncPosition measures elapsed time
        // from it.
        lastPoll = System.currentTimeMillis()
    }

    private fun checkForSeek() {
        player?.let { player ->
            listener?.let { listener ->
                val polledPosition = getAdjustedPosition()
                playerPosition = polledPosition
                // Positive positions are pushed one interval ahead and capped at the duration for
                // non-live items; a position of 0 is reported unchanged.
                if (polledPosition > 0L) {
                    playerPosition = polledPosition + POLLING_INTERVAL
                    if (!player.isCurrentMediaItemLive) {
                        val duration = player.duration
                        if (duration != C.TIME_UNSET && playerPosition > duration) {
                            playerPosition = duration
                        }
                    }
                }
                listener.onUpdatePlayerPosition(player, playerPosition)

                val localExpectedPosition = expectedPosition
                val maxExpectedPosition = localExpectedPosition + ALLOWED_SEEK
                val minExpectedPosition = localExpectedPosition - ALLOWED_SEEK
                // A seek is any poll outside the expected position ±200. E.g. polling 5000 gives
                // 5100 and an expected 5200; a normal next poll of 5100 gives 5200, inside
                // 5000..5400; a jump to 9000 gives 9100, so onSeek(5200, 9100) fires.
                if (playerPosition < minExpectedPosition || playerPosition > maxExpectedPosition) {
                    listener.onSeek(player, localExpectedPosition, playerPosition)

                    if (playerPosition < minExpectedPosition) { // BACKWARD SEEK
                        LoggerManager.getInstance().printDebugLogs(
                            TAG, "backward seek...beginning : " + expectedPosition + "....end : " + playerPosition
                        )
                    } else if (playerPosition > maxExpectedPosition) { // FORWARD SEEK
                        LoggerManager.getInstance().printDebugLogs(
                            TAG, "forward seek...beginning : " + expectedPosition + "....end : " + playerPosition
                        )
                    }
                }
                // The prediction for the next poll assumes one interval of normal playback.
                expectedPosition = playerPosition + POLLING_INTERVAL
            }
        }
    }

    /**
     * Stops the StateManager from listening to player state changes.
     */
    fun clearPlayer() {
        // Does nothing when no player is attached; removing the posted runnable and nulling
        // pollingRunnable together end the loop.
        if (player != null) {
            LoggerManager.getInstance().printDebugLogs(TAG, "Destroying player state manager")
            pollingRunnable?.let { handler?.removeCallbacks(it) }
            pollingRunnable = null
            player = null
            listener = null
        }
    }

    /**
     * Shifts the expected position by the time elapsed since the last poll, then polls again,
     * so that a buffering event is not detected as a seek.
     */
    fun resyncPosition() {
        // E.g. if the last poll was 700 ms ago, the expected position moves forward 600, on top of
        // the interval already added in checkForSeek.
        expectedPosition += System.currentTimeMillis() - lastPoll - POLLING_INTERVAL
        poll()
    }

    fun attach(player: ExoPlayer, listener: IListener?) {
        this.player = player
        period = Timeline.Period()
        this.listener = listener
        // The first prediction is the current adjusted position, which is reported to the listener
        // before the first poll.
        expectedPosition = getAdjustedPosition()
        lastPoll = 0
        player.let {
            val looper = it.applicationLooper
            // Polling runs on the player's application looper, or on the main looper if that is
            // null.
            val handler = Handler(if (looper != null) looper else Looper.getMainLooper())
            this.handler = handler
            pollingRunnable = object : Runnable {
                override fun run() {
                    poll()
                    // Reposts only while this runnable is still the current one, so clearPlayer or
                    // a new attach ends an old loop after at most one more poll.
                    if (pollingRunnable === this) handler.postDelayed(this, POLLING_INTERVAL)
                }
            }
            this.listener?.onUpdatePlayerPosition(player, expectedPosition)
            // The first poll runs synchronously on the calling thread.
            pollingRunnable?.run()
        }
    }

     /*
     * Listener to be notified of state changes of a player.
     */
    interface IListener {
        /**
         * Called when the polled position differs from the expected one by more than the allowed gap.
         */
        fun onSeek(player: ExoPlayer, expectedPosition: Long, currentPosition: Long)

        /**
         * Receives every polled position, in milliseconds.
         */
        fun onUpdatePlayerPosition(player: ExoPlayer, currentPosition: Long)
    }

    companion object {
        /**
         * Both values are in milliseconds: a poll within ±200 of the prediction counts as ordinary
         * playback, and polls run every 100.
         */
        private const val ALLOWED_SEEK: Long = 200
        private const val POLLING_INTERVAL: Long = 100
        private const val TAG = "BpkStateManager"
        /**
         * Gets singleton instance of the StateManager which tracks ExoPlayer state.
         */
        @get:Synchronized
        val instance: Media3StateManager = Media3StateManager()
    }
}
