package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** GET owners: the content owners. */
data class AssetListOwnerResponse(@SerializedName("owners") val owners: List<AssetOwnerResponse> = emptyList())
