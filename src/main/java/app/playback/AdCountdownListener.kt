/*
 * Callbacks from AdCountdownController's tickers; only onNextApiCall suspends, and it runs in its
 * own launched coroutine.
 */
package app.playback

interface AdCountdownListener {
    fun onCountdownReset()
    fun onSecondsLeft(countdownInSeconds: Int)
    fun onCountdownCompleted()
    fun onCountdownCancelled()
    fun onExpertModeChanged(isEnabled: Boolean)
    suspend fun onNextApiCall()
    fun onThirtySecondsPassed()
    fun onProgressUpdate(progress: Long)

}
