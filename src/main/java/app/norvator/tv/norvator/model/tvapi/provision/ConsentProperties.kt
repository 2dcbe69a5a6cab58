package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/** The provision's consent screen: its labels and the consents it asks for. */
data class ConsentProperties(
    @SerializedName("label") val label: String?,
    @SerializedName("textLabel") val textLabel: String?,
    @SerializedName("options") val options: List<ConsentOption> = emptyList()
)
