/*
 * Data object for an identify event, with each property sent under the snake_case JSON key given
 * by its Gson @SerializedName. Only deviceId and eventType are non-nullable, so every event must
 * carry a device and an event type.
 */
package amplitude

import com.google.gson.annotations.SerializedName

/**
 * sessionId is typed as a String, so it is written to JSON as a string value.
 */
data class IdentifyEvent(
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("event_type")
    val eventType: String,
    @SerializedName("user_properties")
    val userProperties: UserProperties?,
    @SerializedName("app_version")
    val appVersion: String?,
    @SerializedName("platform")
    val platform: String?,
    @SerializedName("os_version")
    val osVersion: String?,
    @SerializedName("device_manufacturer")
    val deviceManufacturer: String?,
    @SerializedName("device_model")
    val deviceModel: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("start_version")
    val startVersion: String?,
    @SerializedName("session_id")
    val sessionId: String?,
    @SerializedName("environment")
    val environment: String?
)
