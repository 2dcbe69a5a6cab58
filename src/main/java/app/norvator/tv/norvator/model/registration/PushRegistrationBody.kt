package app.norvator.tv.norvator.model.registration

import com.google.gson.annotations.SerializedName

/** PUT pushregistration: the device's push token and the push platform. */
data class PushRegistrationBody(
    @SerializedName("token") val token: String,
    @SerializedName("platform") val platform: Int
)
