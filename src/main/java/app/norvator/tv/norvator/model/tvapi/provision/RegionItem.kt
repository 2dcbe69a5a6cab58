/*
 * Holds one region entry parsed by Gson from a provisioning response: its country, name, region,
 * language, on-net partner list, prospect-mode flag and nested RegionParameters, each left
 * nullable.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegionItem(
    @SerializedName("country") val country: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("region") val region: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("onnet") val onnetList: List<OnnetPartner>?,
    @SerializedName("prospectMode.enabled") val isProspectModeEnabled: Boolean?,
    @SerializedName("parameters") val params: RegionParameters?
) : Serializable
