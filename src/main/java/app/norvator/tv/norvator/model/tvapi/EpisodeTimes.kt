/*
 * Holds serializable start and end times in milliseconds.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

data class EpisodeTimes(val start: Long?, val end: Long?) :
 Serializable {
    /**
     * Each string goes through timeInMillis, and a null result becomes 0.
     */
    constructor(start: String?, end: String?) : this(start?.timeInMillis() ?: 0, end?.timeInMillis() ?: 0)
}
