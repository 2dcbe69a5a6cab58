package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** GET collections/{name}, library/{name}, search: the rows of a collection. */
data class CollectionsResponse(@SerializedName("collections") val collections: List<CollectionRowResponse> = emptyList())
