/*
 * Parses JSON error response strings into ErrorResponseToLog entries and keeps the newest ten in
 * memory. Parsing runs outside the lock, and only list reads and writes are guarded by
 * synchronized(this).
 */
package app.amplitude.logging

import amplitude.AmplitudeEventResponse
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class ErrorResponseLogger(
    private val gson: Gson
) {
    companion object {
        private const val MAX_ERROR_RESPONSES = 10
    }

    private val errorResponses = mutableListOf<ErrorResponseToLog>()

    private fun parseErrorResponse(response: String): ErrorResponseToLog? {
        return try {
            val amplitudeEventResponse = gson.fromJson(response, AmplitudeEventResponse::class.java)
            ErrorResponseToLog(
                amplitudeEventResponse.code,
                amplitudeEventResponse.error,
                amplitudeEventResponse.missingField
            )
        } catch (e: JsonSyntaxException) {
            // Malformed JSON is printed and dropped, so the caller stores nothing.
            e.printStackTrace()
            null
        }
    }

    fun getErrorResponses(): List<ErrorResponseToLog> {
        synchronized(this) {
            // Returns a copy made under the lock, so callers can iterate while new entries arrive.
            return errorResponses.toList()
        }
    }

    fun logErrorResponse(errorResponse: String) {
        val parsedErrorResponseToLog = parseErrorResponse(errorResponse) ?: return

        synchronized(this) {
            // With ten entries stored, an eleventh removes index 0 before it is appended, keeping
            // the oldest-first order.
            if (errorResponses.size >= MAX_ERROR_RESPONSES) {
                errorResponses.removeAt(0)
            }

            errorResponses.add(parsedErrorResponseToLog)
        }
    }
}
