/*
 * Contract for starting a request with an optional, nullable error callback.
 */
package request

import app.result.ErrorCallback

interface RequestRunner {
    fun run(completionListener: ErrorCallback?)
}
