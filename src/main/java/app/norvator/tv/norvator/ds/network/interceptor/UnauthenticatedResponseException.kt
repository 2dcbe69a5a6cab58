package app.norvator.tv.norvator.ds.network.interceptor

import okhttp3.Response
import app.http.errorMessage

/**
 * An exception that is thrown when an unauthenticated response is received.
 *
 */
class UnauthenticatedResponseException : RuntimeException {
    constructor(message: String) : super(message)
    /**
     * Only the message text is taken from the response; the response itself is not stored.
     */
    constructor(response: Response) : this(errorMessage(response))
}
