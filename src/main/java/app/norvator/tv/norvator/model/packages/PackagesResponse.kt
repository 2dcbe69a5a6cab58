package app.norvator.tv.norvator.model.packages

import com.google.gson.annotations.SerializedName

/**
 * Data model representing the packages data in response.
 */
data class PackagesResponse(
    @SerializedName("result")
    val result: String?,
    @SerializedName("customData")
    val packagesData: Packages?,
    @SerializedName("statusCode")
    val statusCode: String?,
    @SerializedName("label")
    val label: String?
)
