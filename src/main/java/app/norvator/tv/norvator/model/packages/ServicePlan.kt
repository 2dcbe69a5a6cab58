package app.norvator.tv.norvator.model.packages

import app.norvator.tv.norvator.model.asset.AssetLabel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One plan of a package: its texts per language, price, image, whether it renews itself and
 * whether the user has it now (tag then holds the "current" label).
 */
data class ServicePlan(
    @SerializedName("Id") val id: String?,
    @SerializedName("Price") val price: String?,
    @SerializedName("Duration") val duration: List<TextWithLangField>?,
    @SerializedName("Header") val header: List<TextWithLangField>?,
    @SerializedName("ActionLabel") val actionLabel: List<TextWithLangField>?,
    @SerializedName("ImageUrl") val imageUrl: String?,
    @SerializedName("AutoRenew") val isAutoRenew: Boolean?,
    @SerializedName("Current") val current: Boolean?,
    /** When the current plan ends, in seconds since the epoch. */
    @SerializedName("ExpiryDate") val expiryDate: Long? = null,
    @SerializedName("ShortDescription") val shortDescription: List<TextWithLangField>? = null
) : Serializable {
    @Transient
    var tag: AssetLabel? = null
}
