/*
 * A grouping a library collection offers: an optional label and a required value.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class GroupingResponse(@SerializedName("label") val label: String?, @SerializedName("value") val value: String)
