/*
 * Pairs a PIN outcome with the callback stored from the matching request.
 */
package app.norvaren

import java.io.Serializable

data class PinResultData(val pinResult: PinResult,
                         val doOnResult: (PinResult) -> Unit) : Serializable
