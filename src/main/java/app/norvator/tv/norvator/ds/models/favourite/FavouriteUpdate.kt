/*
 * Gson body holding string lists under add and delete; either may stay null.
 */
package app.norvator.tv.norvator.ds.models.favourite

import com.google.gson.annotations.SerializedName

data class FavouriteUpdate(@SerializedName("add") val add: List<String>? = null, @SerializedName("delete") val delete: List<String>? = null)
