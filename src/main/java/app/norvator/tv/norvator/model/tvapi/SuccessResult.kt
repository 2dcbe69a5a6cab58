/*
 * Wraps a successful value, and get returns it.
 */
package app.norvator.tv.norvator.model.tvapi

data class SuccessResult<out T>(val data: T) : Result<T>() {
    override fun get() = data
}
