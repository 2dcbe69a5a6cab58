/*
 * A failed Result holding a NorvatorError, whose label getNotificationLabel shows.
 */
package app.norvator.tv.norvator.model.tvapi

data class NorvatorErrorResult<out T>(val error: NorvatorError) : Result<T>()
