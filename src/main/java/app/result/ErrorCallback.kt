package app.result

/**
 * Reports a failure; onError accepts any Throwable, not only Exception.
 */
fun interface ErrorCallback {
    /**
     * Callback function to indicate an error occurred.
     *
     * @param errorCause the error corresponding to the issue encountered
     */
    fun onError(errorCause: Throwable)
}
