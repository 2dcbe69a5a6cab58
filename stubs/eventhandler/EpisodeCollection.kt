// Stand-in for the marketing push SDK's cacheable event handler (receives named push events with
// their payload; the SDK is not served).
package eventhandler

import android.content.Context
import org.json.JSONObject

fun interface EpisodeCollection {
    fun handle(context: Context, name: String, payload: JSONObject?)
}
