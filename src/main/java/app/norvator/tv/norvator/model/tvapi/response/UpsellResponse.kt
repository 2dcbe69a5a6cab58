package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** How the app offers what the user lacks: "None", "URL" or "IAP". */
data class UpsellResponse(@SerializedName("option") val option: String?)
