/*
 * Declares how callers add and remove ErrorCallback listeners for completion notifications.
 */
package app.completion

import app.result.ErrorCallback

/**
 * Register/unregister completion listeners
 */
interface CompletionRegistry {
    fun addCompletionListener(completionListener: ErrorCallback)
    fun removeCompletionListener(completionListener: ErrorCallback)
}
