/*
 * Turns a possibly null SmartLibError into a message key and a code string; null and unknown codes
 * share the stream-problem key with known StreamError codes, but get a distinct code.
 */
package app.extensions

import app.norvator.tv.norvator.model.player.SmartLibError

fun SmartLibError?.toErrorMessagePair(): Pair<String, String> = when (this?.detailedErrorCode) {
    2003, 1026, 1038 -> Pair("sg.ui.error.stream.geoblock", "802")
    else -> when (StreamError.entries.find { it.errorCode == this?.detailedErrorCode }) {
        null -> Pair("sg.ui.error.player.stream_problem", "814")
        else -> Pair("sg.ui.error.player.stream_problem", "803")
    }
}
