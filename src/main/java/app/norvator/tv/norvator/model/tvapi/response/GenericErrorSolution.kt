package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.tvapi.DeviceList
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import com.google.gson.annotations.SerializedName

/**
 * What the user can do about an error: buy one of the products (or follow the upsell), remove a
 * device from the list, or wait for a blackout to end.
 */
data class GenericErrorSolution(
    @SerializedName("upsell") val upsell: UpsellParams?,
    @SerializedName("products") val products: List<ProductDetails>?,
    @SerializedName("devices") val deviceList: DeviceList?,
    @SerializedName("blackout") val blackout: Blackout?
) : java.io.Serializable
