/*
 * Holds one asset's parameters as read from a JSON response with Gson, which matches each property
 * by its @SerializedName key rather than by its Kotlin name. Almost every property is nullable, so
 * any key missing from the payload becomes null. The only exception is trailer, which is non-null
 * and reads as false when absent. Nested lists and objects map to other response and tvapi model
 * types, including the now and next entries.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.AssetCredit
import app.norvator.tv.norvator.model.tvapi.NavAssetsParams

import com.google.gson.annotations.SerializedName

/**
 * Some JSON keys differ from the property names: "params" fills assetsParams, and "highlight",
 * "live" and similar flags fill the is-prefixed properties. formats accepts either the "formats"
 * or the "format" key; if both appear, Gson keeps whichever it reads last. Gson may build the
 * object without calling the constructor, so the false default on trailer is not guaranteed to
 * run. A missing "trailer" key still leaves false, because the property is a primitive boolean.
 */
data class ShortAssetParamsResponse(
    @SerializedName("lcn")
    val lcn: Int?,
    @SerializedName("radio")
    val radio: Boolean?,
    @SerializedName("duration")
    val duration: Int?,
    @SerializedName("start")
    val start: String?,
    @SerializedName("end")
    val end: String?,
    @SerializedName("channelId")
    val channelId: String?,
    @SerializedName("recordedId")
    val recordedId: String?,
    @SerializedName("replayDelay")
    val replayDelay: Int?,
    @SerializedName("replayExpiry")
    val replayExpiry: Int?,
    @SerializedName("restart")
    val restart: Boolean?,
    @SerializedName("replay")
    val replay: Boolean?,
    @SerializedName("npvr")
    val npvr: Boolean?,
    @SerializedName("age")
    val age: Int?,
    @SerializedName("seriesId")
    val seriesId: String?,
    @SerializedName("seriesSeason")
    val seriesSeason: String?,
    @SerializedName("seriesEpisode")
    val seriesEpisode: Int?,
    @SerializedName("pinProtected")
    val pinProtected: Boolean?,
    @SerializedName("year")
    val year: Int?,
    @SerializedName("owner")
    val owner: String?,
    @SerializedName("component")
    val component: String?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("params")
    val assetsParams: NavAssetsParams?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("internalTitle")
    val internalTitle: String?,
    @SerializedName("genres")
    val genres: List<AssetInfoResponse>?,
    @SerializedName(alternate = ["format"], value = "formats")
    val formats: List<AssetInfoResponse>?,
    @SerializedName("trailer")
    val trailer: Boolean = false,
    @SerializedName("trailerAge")
    val trailerAge: Int?,
    @SerializedName("now")
    val now: ShortAssetResponse?,
    @SerializedName("next")
    val next: ShortAssetResponse?,
    @SerializedName("ratingCategories")
    val ratingCategories: List<String>?,
    @SerializedName("credits")
    val credits: List<AssetCredit>?,
    @SerializedName("qualities")
    val qualities: List<String>?,
    @SerializedName("activationPeriod")
    val activationPeriod: Int?,
    @SerializedName("rentalPeriod")
    val rentalPeriod: Int?,
    @SerializedName("highlight")
    val isHighlighted: Boolean?,
    @SerializedName("live")
    val isLive: Boolean?,
    @SerializedName("sportsEvent")
    val sportEvent: Boolean?,
    @SerializedName("promo")
    val isPromo: Boolean?,
    @SerializedName("newlyAdded")
    val isNewlyAdded: Boolean?,
    @SerializedName("newEpisodes")
    val isNewEpisodes: Boolean?,
    @SerializedName("lastChance")
    val isLastChance: Boolean?,
    @SerializedName("download")
    val downloadAvailable: Boolean?,
    @SerializedName("languages")
    val languages: List<AssetLanguageResponse>?,
    @SerializedName("availableSoon")
    val isAvailableSoon: Boolean?,
    @SerializedName("episodeTimes")
    val episodeTimes: List<EpisodeTimesResponse>?,
    @SerializedName("countries")
    val countries: List<String>?,
    @SerializedName("onDemandId")
    val onDemandId: String?,
    @SerializedName("expertModeQuery")
    val expertModeQuery: String?,
    @SerializedName("expertModeCollection")
    val expertModeCollection: String?,
    @SerializedName("gameClock")
    val gameClock: String?,
    @SerializedName("fullId")
    val fullId: String?,
    @SerializedName("deepLink")
    val deepLink: Boolean?
)
