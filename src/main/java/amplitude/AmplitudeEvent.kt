/*
 * Holds one analytics event for Gson. Each property is written under the snake_case JSON key named
 * in its @SerializedName. Time and insertId are required Strings, and the rest may be null.
 */
package amplitude

import com.google.gson.annotations.SerializedName

data class AmplitudeEvent(
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("event_type")
    val eventType: String,
    @SerializedName("event_properties")
    val eventProperties: Map<String, Any>?,
    @SerializedName("time")
    val time: String,
    @SerializedName("insert_id")
    val insertId: String,
    @SerializedName("session_id")
    val sessionId: String?,
    @SerializedName("app_version")
    val appVersion: String?,
    @SerializedName("platform")
    val platform: String?,
    @SerializedName("device_id")
    val deviceId: String?
)
