package app.result

/**
 * Reports a success; T has no bound, so it may be nullable.
 */
interface ResultCallback2<T> {
    /**
     * Callback function to indicate that process was successful.
     * The result parameter contains the object produced by processing.
     *
     * @param result an object of a specific class that was produced by processing.
     */
    fun onResult(result: T)
}
