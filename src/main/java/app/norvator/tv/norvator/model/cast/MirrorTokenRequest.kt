package app.norvator.tv.norvator.model.cast

import com.google.gson.annotations.SerializedName

/** POST mirror: the device that asks to mirror (cast) and how. */
data class MirrorTokenRequest(
    @SerializedName("type") val type: String,
    @SerializedName("deviceName") val deviceName: String?,
    @SerializedName("deviceId") val deviceId: String?,
    @SerializedName("model") val modelName: String?,
    @SerializedName("featureLevel") val featureLevel: Int
)
