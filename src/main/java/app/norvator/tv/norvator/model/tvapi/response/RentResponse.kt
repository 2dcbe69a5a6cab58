/*
 * Carries the reply to a rent request, mapped by Gson: whether the asset was already rented, the
 * resulting entitlement if any, and a label with optional parameters.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.entitlements.AssetEntitlement
import com.google.gson.annotations.SerializedName

data class RentResponse(
        @SerializedName("alreadyRented")
        val alreadyRented: Boolean,
        @SerializedName("entitlement")
        val entitlement: AssetEntitlement?,
        @SerializedName("label")
        val label: String,
        @SerializedName("labelParams")
        val labelParams: List<String>? = null
)
