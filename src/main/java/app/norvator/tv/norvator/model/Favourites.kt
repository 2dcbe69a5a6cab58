package app.norvator.tv.norvator.model

import com.google.gson.annotations.SerializedName

/** GET favourites: the ids of the user's favourite channels and assets. */
data class Favourites(@SerializedName("favourites") val favourites: List<String> = emptyList())
