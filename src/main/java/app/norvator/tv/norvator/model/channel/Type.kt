/*
 * Source kinds; Gson maps each JSON name through @SerializedName, and typeString repeats that same
 * name.
 */
package app.norvator.tv.norvator.model.channel

import com.google.gson.annotations.SerializedName

enum class Type(val typeString: String) {
    @SerializedName("dvb")
    DVB("dvb"),

    @SerializedName("ott")
    OTT("ott"),

    @SerializedName("iptv")
    IPTV("iptv"),

    @SerializedName("smart")
    SMART("smart")
}
