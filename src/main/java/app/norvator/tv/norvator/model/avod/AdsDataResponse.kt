/*
 * Gson-mapped ad response; each property reads the JSON key named in its SerializedName
 * annotation.
 */
package app.norvator.tv.norvator.model.avod

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON can arrive as null.
 */
data class AdsDataResponse(
    @SerializedName("ad_type")
    val adType: String?,
    @SerializedName("ad_visibility")
    val adVisibilityTime: Int?,
    @SerializedName("skippable")
    val skippable: Boolean?,
    @SerializedName("skip_offset")
    val skipOffset: Int?,
    @SerializedName("creatives")
    val creatives: List<CreativesResponse>?,
    @SerializedName("impression_trackers")
    val impression_trackers: List<String>?,
    @SerializedName("click_trackers")
    val click_trackers: List<String>?,
    @SerializedName("conversion_trackers")
    val conversion_trackers: List<String>?,
    @SerializedName("click_url")
    val clickUrl: String?,
)
