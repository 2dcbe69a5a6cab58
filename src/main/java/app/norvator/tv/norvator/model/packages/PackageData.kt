package app.norvator.tv.norvator.model.packages

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Data model representing a package retrieved from the response.
 */
data class PackageData(
    @SerializedName("Price")
    val price: List<TextWithLangField>?,
    @SerializedName("Header")
    val header: List<TextWithLangField>?,
    @SerializedName("ShortDescription")
    val shortDescription: List<TextWithLangField>?,
    @SerializedName("ServiceDescription")
    val serviceDescription: List<TextWithLangField>?,
    @SerializedName("Current")
    val current: Boolean?,
    @SerializedName("ActionLabel")
    val actionLabel: List<TextWithLangField>?,
    @SerializedName("PackageName")
    val packageName: List<TextWithLangField>?,
    @SerializedName("Order")
    val order: Int?,
    @SerializedName("PackageId")
    val packageId: String?,
    @SerializedName("ServicePlan")
    val servicePlans: List<ServicePlan>?,
    @SerializedName("ImageUrl")
    val imageUrl: String?
) : Serializable
