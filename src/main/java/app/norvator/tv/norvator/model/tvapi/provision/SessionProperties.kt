/*
 * Holds session fields mapped by Gson, each nullable: provision data kept as a raw string, brand
 * and geo country code.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

data class SessionProperties(
    @SerializedName("provisionData") val provisionData: String?,
    @SerializedName("brand") val brand: String?,
    @SerializedName("geoCountryCode") val geoCountryCode: String?
)
