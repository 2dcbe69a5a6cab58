/*
 * Sealed outcomes of a heartbeat call; a when over them must handle Success, Retry, Error and
 * GenericError.
 */
package app.norvator.tv.norvator.model.common

import app.norvator.tv.norvator.model.player.response.HeartbeatResponse
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorError

/**
 * Retry keeps the last response. GenericError carries a NorvatorError with no response.
 */
sealed class HeartbeatResult {
    data class Success(val data: HeartbeatResponse) : HeartbeatResult()
    data class Retry(val lastResponse: HeartbeatResponse) : HeartbeatResult()
    /**
     * Keeps the full ErrorResult rather than just its error.
     */
    data class Error(val error: ErrorResult<HeartbeatResponse>) : HeartbeatResult()
    data class GenericError(val error: NorvatorError): HeartbeatResult()
}
