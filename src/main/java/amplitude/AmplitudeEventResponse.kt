/*
 * Maps a JSON reply onto mutable String properties. Numeric-looking values, such as payload size
 * and ingested count, stay as text and are not parsed.
 */
package amplitude

import com.google.gson.annotations.SerializedName

data class AmplitudeEventResponse(
    @SerializedName("code")
    var code : String,

    @SerializedName("server_upload_time")
    var serverUploadTime : String,

    @SerializedName("payload_size_bytes")
    var payloadSizeBytes : String,

    @SerializedName("events_ingested")
    var eventsIngested : String,

    @SerializedName("error")
    var error : String,

    @SerializedName("missing_field")
    var missingField : String
)
