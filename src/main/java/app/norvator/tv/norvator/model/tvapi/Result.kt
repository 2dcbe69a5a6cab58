/*
 * Sealed outcome of an API call. It holds data on success, a throwable for an ErrorResult, or a
 * Norvator error object for a NorvatorErrorResult.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.extensions.appendToErrorCode

sealed class Result<out T> {
    /**
     * Returns null unless a subclass overrides it.
     */
    open fun get(): T? = null

    @Suppress("UNCHECKED_CAST")
    fun <R> map(map: (T) -> R): Result<R> {
        return if (this is SuccessResult) {
            SuccessResult(map(data))
        } else {
            // Error results carry no data, so they are passed on unchanged
            this as Result<R>
        }
    }

    /**
     * For a NorvatorError, the text is the error message with the user code appended through
     * appendToErrorCode.
     */
    override fun toString(): String = when (this) {
        is SuccessResult -> "Success[data=$data]"
        is ErrorResult -> "Error[throwable=$throwable]"
        is NorvatorErrorResult -> "NorvatorError[message=${error.message.appendToErrorCode(error.userCode)}]"
    }
}
