/*
 * Asset kinds; Gson maps each JSON string to its constant through @SerializedName.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

enum class AssetType(val type: String) {
    @SerializedName("VOD")
    VOD("VOD"),

    @SerializedName("Catchup")
    CATCHUP("Catchup"),

    @SerializedName("PVR")
    PVR("PVR"),

    @SerializedName("PVRSeries")
    PVR_SERIES("PVRSeries"),

    @SerializedName("Channel")
    CHANNEL("Channel"),

    @SerializedName("EPG")
    EPG("EPG"),

    @SerializedName("EPGSeries")
    EPG_SERIES("EPGSeries"),

    @SerializedName("VODSeries")
    VOD_SERIES("VODSeries"),

    @SerializedName("Nav")
    NAV("Nav"),

    @SerializedName("Trailer")
    TRAILER("Trailer"),

    @SerializedName("Short")
    SHORT("Short"),

    UNKNOWN("Unknown");

    /**
     * True only for the three series kinds; UNKNOWN and all others are false.
     */
    val isSeries get() = this == EPG_SERIES || this == VOD_SERIES || this == PVR_SERIES

}
