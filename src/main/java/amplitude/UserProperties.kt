package amplitude

import com.google.gson.annotations.SerializedName

/**
 * The user_properties object of an identify event: the properties to set on the user.
 */
data class UserProperties(
    @SerializedName("\$set")
    val set: SetProperties
)
