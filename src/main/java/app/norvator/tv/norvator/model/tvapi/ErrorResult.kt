/*
 * A failed Result that holds the thrown Throwable, not a value.
 */
package app.norvator.tv.norvator.model.tvapi

data class ErrorResult<out T>(val throwable: Throwable) : Result<T>()
