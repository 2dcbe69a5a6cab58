/*
 * Request body that pairs an API key with IdentifyEvent entries for Gson.
 */
package amplitude

import com.google.gson.annotations.SerializedName

data class AmplitudeEventIdentifyRequest(
    @SerializedName("api_key")
    val apiKey: String,
    @SerializedName("events")
    val events: List<IdentifyEvent>
)
