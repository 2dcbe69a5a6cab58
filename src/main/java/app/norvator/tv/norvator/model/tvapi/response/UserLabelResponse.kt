package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** A label the provision defines for users (e.g. the subscription): text and background colour. */
data class UserLabelResponse(
    @SerializedName("label") val label: String,
    @SerializedName("backgroundColor") val backgroundColor: String
)
