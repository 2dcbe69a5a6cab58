/*
 * Carries the upsell data deserialized with Gson (option, products, images and a url) and decides
 * from the option whether a button is shown.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.response.ProductDetails

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UpsellParams(
    @SerializedName("option") private val option: String?,
    @SerializedName("products") val products: List<ProductDetails>?,
    @SerializedName("images") val images: List<AssetImage>?,
    @SerializedName("url") val url: String?
) : Serializable {

    /**
     * Only the IAP and URL options need a button; a null option, NONE or any unknown value gives
     * false.
     */
    val isButtonRequired get() = when (UpsellOption.parse(option)) {
        UpsellOption.IAP, UpsellOption.URL -> true
        else -> false
    }

    enum class UpsellOption(val type: String) {
        NONE("None"),
        URL("URL"),
        IAP("IAP"),
        /**
         * An empty option string also matches this entry.
         */
        UNSUPPORTED("");

        companion object {
            // Unknown non-null types map to UNSUPPORTED, a null type stays null
            fun parse(type: String?) =
                if (type != null) values().find { it.type == type } ?: UNSUPPORTED else null
        }
    }
}
