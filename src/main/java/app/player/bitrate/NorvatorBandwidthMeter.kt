/*
 * Estimates network bitrate from completed transfers and can share one meter across callers
 * through obtain. Transfer callbacks add bytes to a sample window that opens when the first
 * concurrent transfer starts and closes at each transfer end. At that point the window's bits per
 * second enter a sliding percentile, weighted by the square root of the window's bytes. The median
 * becomes the estimate once enough time or data has been seen, and listeners are told of every
 * sample. Sample state is changed only inside @Synchronized methods.
 */
package app.player.bitrate

import android.os.Handler
import android.os.SystemClock
import android.util.Log
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.BandwidthMeter.EventListener
import androidx.media3.exoplayer.upstream.SlidingPercentile
import kotlin.math.sqrt

@UnstableApi
class NorvatorBandwidthMeter(
        eventHandler: Handler?,
        eventListener: EventListener?,
        maxWeight: Int = 2000
) : BandwidthMeter, TransferListener {

    companion object {
        private const val TAG = "NorvatorBandwidthMeter"
        private const val DEFAULT_INITIAL_BITRATE_ESTIMATES = 7_545_000L // ~7.5 Mbps
        private const val ELAPSED_MILLIS_FOR_ESTIMATE = 2000
        private const val BYTES_TRANSFERRED_FOR_ESTIMATE = 256 * 1024
        private const val BANDWIDTH_REMEMBER_DURATION_MS = 60_000L /* one minute */
        private val LOCK = Any()

        private var currentMeter: NorvatorBandwidthMeter? = null
        private var usedTs: Long = 0

        /**
         * Returns the process-wide meter, replacing it when none exists or more than a minute has
         * passed since usedTs. usedTs is set only on creation, so reuse does not extend that
         * minute: a meter created at 0 is reused by obtain(60_000) and replaced by obtain(60_001).
         * Meters made here have no event listener.
         */
        fun obtain(now: Long) =
                synchronized(LOCK) {
                    if (currentMeter == null || now - usedTs > BANDWIDTH_REMEMBER_DURATION_MS) {
                        val reinitializing = currentMeter != null
                        if (reinitializing) {
                            Log.i(TAG, "Reinitializing bandwidth statistics")
                        }
                        else {
                            Log.i(TAG, "Initializing bandwidth statistics")
                        }
                        currentMeter = NorvatorBandwidthMeter(null, null)
                        usedTs = now
                    }
                    else {
                        Log.d(TAG, "Reusing bandwidth statistics")
                    }
                    currentMeter!!
                }
    }

    private val eventDispatcher = EventListener.EventDispatcher()

    init {
        if (eventHandler != null && eventListener != null) {
            eventDispatcher.addListener(eventHandler, eventListener)
        }
    }

    private val slidingPercentile = SlidingPercentile(maxWeight)

    private var streamCount = 0
    private var sampleStartTimeMs: Long = 0L
    private var sampleBytesTransferred : Long = 0L
    private var totalElapsedTimeMs: Long = 0L
    private var totalBytesTransferred: Long = 0L
    /**
     * Starts at 11_317_500 bps, half again the default, until the first estimate replaces it.
     */
    private var bitrateEstimate: Long = DEFAULT_INITIAL_BITRATE_ESTIMATES * 3 / 2

    private fun notifyBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) {
        eventDispatcher.bandwidthSample(elapsedMs, bytes, bitrate)
    }

    override fun addEventListener(eventHandler: Handler, eventListener: EventListener) {
        eventDispatcher.addListener(eventHandler, eventListener)
    }

    @Synchronized
    override fun getBitrateEstimate(): Long {
        return bitrateEstimate
    }

    override fun getTransferListener(): TransferListener {
        return this
    }

    @Synchronized
    override fun onBytesTransferred(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
            bytesTransferred: Int
    ) {
        sampleBytesTransferred += bytesTransferred.toLong()
    }

    @Synchronized
    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        // A transfer must have started before it ends; otherwise checkState throws.
        Assertions.checkState(streamCount > 0)
        val nowMs = SystemClock.elapsedRealtime()
        val sampleElapsedTimeMs = (nowMs - sampleStartTimeMs).toInt()
        totalElapsedTimeMs += sampleElapsedTimeMs.toLong()
        totalBytesTransferred += sampleBytesTransferred
        if (sampleElapsedTimeMs > 0) {
            // 8000 turns bytes per millisecond into bits per second: 500_000 bytes over 1000 ms
            // give 4_000_000, which is added with weight sqrt(500_000) = 707.
            val bitsPerSecond = (8000 * sampleBytesTransferred).toFloat() / sampleElapsedTimeMs
            slidingPercentile.addSample(sqrt(sampleBytesTransferred.toDouble()).toInt(), bitsPerSecond)
            // The estimate stays unchanged until 2000 ms in total or 262_144 bytes have been
            // measured; a NaN percentile is stored as -1.
            if (totalElapsedTimeMs >= ELAPSED_MILLIS_FOR_ESTIMATE || totalBytesTransferred >= BYTES_TRANSFERRED_FOR_ESTIMATE) {
                val bitrateEstimateFloat = slidingPercentile.getPercentile(0.5f)
                bitrateEstimate = if (bitrateEstimateFloat.isNaN()) -1L else bitrateEstimateFloat.toLong()
            }
        }
        notifyBandwidthSample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate)
        streamCount--
        if (streamCount > 0) {
            sampleStartTimeMs = nowMs
        }
        sampleBytesTransferred = 0L
    }

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        // Do nothing.
    }

    @Synchronized
    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        // Only the first of several overlapping transfers opens the window, so concurrent streams
        // are measured as one combined sample.
        if (streamCount == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime()
        }
        streamCount++
    }

    override fun removeEventListener(eventListener: EventListener) {
        eventDispatcher.removeListener(eventListener)
    }
}
