/*
 * Request body that pairs an API key with AmplitudeEvent entries.
 */
package amplitude

import com.google.gson.annotations.SerializedName

data class AmplitudeEventRequest(
    @SerializedName("api_key")
    val apiKey: String,
    @SerializedName("events")
    val events: List<AmplitudeEvent>
)
