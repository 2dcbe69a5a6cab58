package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/** The operator's links and the variables its labels use (e.g. the terms' url). */
data class BrandingProperties(
    @SerializedName("operatorWebLinks") val operatorWebLinks: Map<String, String>?,
    @SerializedName("labelVariables") val labelVariables: Map<String, String>?
)
