package app.navbar

import app.norvator.tv.norvator.model.common.BackoffOSDData

suspend fun BackoffOsdState.emitBackOffData(value: BackoffOSDData?) {
    // A null value clears the stored seconds before subscribers see the null.
    if (value == null)
        currentBackOffValueInSec = null

    backOffEvent.emit(value)
}

/**
 * Reads the latest emitted value without suspending.
 */
val BackoffOsdState.currentBackOffData: BackoffOSDData?
    get() = backOffEvent.value
