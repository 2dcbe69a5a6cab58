package app.http2

import okio.BufferedSource
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header

/**
 * Observes server-initiated streams.
 */
interface PushObserver {
    /**
     * Describes the request that the server intends to push a response for.
     * @param requestHeaders the request headers.
     */
    fun onRequest(
        streamId: Int,
        requestHeaders: List<Header>
    ): Boolean

    /**
     * The response headers corresponding to a pushed request are available.
     *
     * @param responseHeaders the response headers.
     * @param last true if there is no response data.
     */
    fun onHeaders(
        streamId: Int,
        responseHeaders: List<Header>,
        last: Boolean
    ): Boolean

    /**
     * A chunk of response data corresponding to a pushed request is available. This data must either be
     * read or [skipped][BufferedSource.skip].
     *
     * @param source location of push data.
     * @param byteCount number of bytes to read or skip from `source`.
     * @param last true if the response is complete.
     */
    fun onData(
        streamId: Int,
        source: BufferedSource,
        byteCount: Int,
        last: Boolean
    ): Boolean

    /**
     * Indicates that the server will not send a response for this request.
     */
    fun onReset(
        streamId: Int,
        errorCode: ErrorCode
    )

    /**
     * A shared observer that accepts every pushed stream and discards its response data.
     */
    companion object {
        // @JvmField lets Java callers read NONE as a static field instead of going through a
        // getter.
        @JvmField
        val NONE: PushObserver = NoopPushObserver()

        private class NoopPushObserver : PushObserver {
            override fun onRequest(
                streamId: Int,
                requestHeaders: List<Header>
            ): Boolean {
                return true
            }

            override fun onHeaders(
                streamId: Int,
                responseHeaders: List<Header>,
                last: Boolean
            ): Boolean {
                return true
            }

            override fun onData(
                streamId: Int,
                source: BufferedSource,
                byteCount: Int,
                last: Boolean
            ): Boolean {
                // onData requires the bytes to be read or skipped, so this observer skips exactly
                // byteCount bytes and keeps none of the pushed body.
                source.skip(byteCount.toLong())
                return true
            }

            override fun onReset(
                streamId: Int,
                errorCode: ErrorCode
            ) {
            }
        }
    }
}
