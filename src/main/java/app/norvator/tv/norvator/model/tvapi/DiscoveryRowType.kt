/*
 * Maps the TV API's row-type strings to enum constants, both when Gson deserializes through the
 * SerializedName annotations and when code calls fromString directly.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

enum class DiscoveryRowType(val type: String){
    @SerializedName("Channel")
    CHANNEL("Channel"),
    @SerializedName("EPG")
    EPG("EPG"),
    @SerializedName("PVR")
    PVR("PVR"),
    @SerializedName("OnDemand")
    ON_DEMAND("OnDemand"),
    @SerializedName("Mixed")
    MIXED("Mixed"),
    @SerializedName("Nav")
    NAV("Nav"),
    @SerializedName("Shorts")
    SHORTS("Shorts");

    companion object {
        /**
         * Matching is exact and case-sensitive, and unknown text falls back to MIXED, so "epg" or
         * "" yields MIXED.
         */
        fun fromString(value: String) = when(value){
            CHANNEL.type -> CHANNEL
            EPG.type -> EPG
            PVR.type -> PVR
            ON_DEMAND.type -> ON_DEMAND
            MIXED.type -> MIXED
            NAV.type -> NAV
            SHORTS.type -> SHORTS
            else -> MIXED
        }
    }
}
