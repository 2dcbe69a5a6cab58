/*
 * Holds the system section of a TV API response, mapped by Gson. Every property is nullable, so a
 * key missing from the JSON leaves that property null.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.provision.LegacySystemParams
import app.norvator.tv.norvator.model.tvapi.provision.RegionResponse
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams

import com.google.gson.annotations.SerializedName

/**
 * The JSON key legacyParameters is read into legacyParams, because Gson matches keys by the
 * annotation and not by the property name.
 */
data class SystemResponse(
    @SerializedName("language") val language: LanguageResponse?,
    @SerializedName("parameters") val parameters: SystemPropertiesParams?,
    @SerializedName("messageQueue") val messageQueue: MessageQueueResponse?,
    @SerializedName("legacyParameters") val legacyParams: LegacySystemParams?,
    @SerializedName("regions") val regions: RegionResponse?
)
