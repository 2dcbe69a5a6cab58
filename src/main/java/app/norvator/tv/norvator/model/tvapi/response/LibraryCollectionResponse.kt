package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** A library collection: its name, tile image type, query parameters, sorts and groupings. */
data class LibraryCollectionResponse(
    @SerializedName("name") val name: String,
    @SerializedName("imageType") val imageType: String?,
    @SerializedName("params") val params: QueryParamsResponse?,
    @SerializedName("sorting") val sorting: List<SortingResponse>?,
    @SerializedName("grouping") val grouping: List<GroupingResponse>?
)
