package app.navbar

import app.norvator.tv.norvator.model.common.BackoffOSDData
import kotlinx.coroutines.flow.MutableStateFlow

class BackoffOsdState {

    /**
     * emitBackOffData resets this to null whenever it emits null data.
     */
    var currentBackOffValueInSec: Long? = null

    val backOffEvent = MutableStateFlow<BackoffOSDData?>(null)
    val progressbarEvent =   MutableStateFlow(false)

    /** Set while a logout runs, so a second logout started meanwhile is dropped. */
    val logoutInProgress = MutableStateFlow(false)
}
