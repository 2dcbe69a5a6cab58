package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** A collection query's parameters as the TV API sends them. */
data class QueryParamsResponse(
    @SerializedName("sort") val sort: String?,
    @SerializedName("limit") val limit: Int?,
    @SerializedName("group") val group: String?
)
