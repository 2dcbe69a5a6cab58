/*
 * Asks a SmartLib streaming session for the URL to play and turns the result into SmartLibUrlData:
 * either a URL or a SmartLibError. For a failed result, getErrorName gives the error a name taken
 * from its numeric result code.
 */
package app.session2

import app.norvator.tv.norvator.model.player.SmartLibError
import app.norvator.tv.norvator.model.player.SmartLibUrlData
import tv.zenmetor.smartlib.session.streaming.StreamingSession
import tv.zenmetor.smartlib.session.streaming.StreamingSessionResult

/**
 * Maps a [StreamingSession.getURL] result into [SmartLibUrlData]: on error the app-facing types,
 * otherwise the resolved URL, falling back to [currentURL].
 */
fun StreamingSession.resolveStreamUrl(currentURL: String): SmartLibUrlData {
    val urlResult = getURL(currentURL)
    // A null result does not count as an error, so it takes the success path and returns
    // currentURL unchanged.
    if (urlResult?.isError == true) {
        return SmartLibUrlData(
            url = null,
            error = SmartLibError(
                errorName = getErrorName(urlResult),
                errorCode = urlResult.errorCode,
                errorMessage = urlResult.errorMessage,
                errorDetails = urlResult.detailedErrorMessage,
                detailedErrorCode = urlResult.detailedErrorCode
            )
        )
    }
    // A result that is not an error but has a null url also gives currentURL back.
    return SmartLibUrlData(url = urlResult?.url ?: currentURL)
}

// Name of the SmartLib result code, used as the error title.
private fun getErrorName(result: StreamingSessionResult?): String = when (result?.errorCode) {
    // Codes are grouped by hundreds: 31xx for URL and CDN lookup, 32xx for nanoCDN, 34xx for API
    // use and 35xx for session state. Any other code, or a null result, gives
    // RESULT_UNKNOWN_ERROR.
    3100 -> "RESULT_NO_STREAMING_URL_FOUND"
    3101 -> "RESULT_CDN_RESPONSE_UNREADABLE"
    3102 -> "RESULT_REQUESTED_URL_NOT_FOUND_ON_CDN"
    3103 -> "RESULT_REQUESTED_URL_NOT_FOUND_ON_NANOCDN"
    3104 -> "RESULT_REQUESTED_URL_CDN_ERROR"

    3201 -> "RESULT_NANOCDN_SESSION_LIMIT_REACHED"
    3202 -> "RESULT_NANOCDN_SESSION_LIMIT_REACHED_ON_REQUESTED_CHANNEL"
    3203 -> "RESULT_NANOCDN_SERVICE_UNAVAILABLE"
    3204 -> "RESULT_NANOCDN_CHANNEL_UNAVAILABLE"
    3205 -> "RESULT_NANOCDN_REQUEST_LOCAL_IF_CONNECTED_TO_WIFI_NOT_ALLOWED"
    3206 -> "RESULT_NANOCDN_RESPONSE_UNREADABLE"

    3400 -> "RESULT_API_PARAMETER_FORMAT_ERROR"
    3401 -> "RESULT_API_NOT_INITIALIZED"

    3500 -> "RESULT_SESSION_HAS_BEEN_STOPPED_DURING_REQUEST"
    3501 -> "RESULT_REQUEST_ALREADY_DONE"
    -1 -> "RESULT_DETAILED_ERROR_PARSING_ERROR"
    else -> "RESULT_UNKNOWN_ERROR"
}
