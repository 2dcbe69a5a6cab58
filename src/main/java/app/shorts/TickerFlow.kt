/*
 * Emits a count rising from 1 once per period in milliseconds until cancelled, and conflates so a
 * slow collector gets only the latest tick.
 */
package app.shorts

import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

internal fun tickerFlow(period: Long): Flow<Long> {
    return flow {
        var tick = 0L
        while (currentCoroutineContext().isActive) {
            // A negative period acts as zero.
            delay(period.coerceAtLeast(0L))
            tick++
            emit(tick)
        }
    }.conflate()
}
