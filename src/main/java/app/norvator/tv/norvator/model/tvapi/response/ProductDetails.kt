package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A product the user can buy (GET products, or an error's solution). */
data class ProductDetails(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?
) : Serializable
