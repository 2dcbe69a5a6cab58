/*
 * A set of user properties, each written under its snake_case Gson key. Every field defaults to
 * null, so an instance can name only some of them.
 */
package amplitude

import com.google.gson.annotations.SerializedName

data class SetProperties(
    @SerializedName("brand_name")
    val brandName: String? = null,
    @SerializedName("community_name")
    val communityName: String? = null,
    @SerializedName("user_type")
    val userType: String? = null,
    @SerializedName("products")
    val products: String? = null,
    @SerializedName("feature_level")
    val featureLevel: String? = null
)
