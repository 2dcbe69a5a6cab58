package app.countdown

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Returns a flow that emits [Unit] for the first value received while
 * [CountdownTimer.isFirstEmission] is set, and whenever the timer reaches zero.
 */
public fun CountdownTimer.toOnceInActiveFlow(): Flow<Unit> {
    // The first pass clears isFirstEmission, so later values pass only when they are zero.
    return filter { value ->
        when {
            // Pass the first value once, until isFirstEmission is set again.
            isFirstEmission -> {
                isFirstEmission = false
                true
            }
            else -> value == 0L
        }
    }.map { }
}
