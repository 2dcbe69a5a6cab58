package app.norvator.tv.norvator.model.packages

import com.google.gson.annotations.SerializedName

/**
 * List of packages and the status, status code, message and description.
 */
data class Packages(@SerializedName("GroupList")
                    val packages: List<PackageData>?,
                    @SerializedName("Status")
                    val status: Int?,
                    @SerializedName("StatusCode")
                    val statusCode: Int?,
                    @SerializedName("Message")
                    val message: String?,
                    @SerializedName("Description")
                    val description: String?)
