/*
 * Publishes back-off data to BackoffOsdState; emitting null also clears currentBackOffValueInSec,
 * and reads return the flow's latest value.
 */
package app.navbar

import app.norvator.tv.norvator.model.common.BackoffOSDData

suspend fun emitBackOffData(state: BackoffOsdState, value: BackoffOSDData?) {
    if (value == null)
        state.currentBackOffValueInSec = null

    state.backOffEvent.emit(value)
}

fun currentBackOffData(state: BackoffOsdState): BackoffOSDData? = state.backOffEvent.value
