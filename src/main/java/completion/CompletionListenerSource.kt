/*
 * Lets a caller hand an ErrorCallback to some listener registry.
 */
package completion

import app.result.ErrorCallback

interface CompletionListenerSource {
    fun register(completionListener: ErrorCallback)
}
