/*
 * Declares a receiver for named events that carry a JSON payload and an Android context.
 */
package app.events

import android.content.Context
import org.json.JSONObject

interface EventSink {
    fun onEvent(context: Context, eventName: String, payload: JSONObject)
}
