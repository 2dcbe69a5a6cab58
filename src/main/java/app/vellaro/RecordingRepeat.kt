/*
 * Repeat modes for a recording, with the JSON names Gson uses for each.
 */
package app.vellaro

import com.google.gson.annotations.SerializedName

enum class RecordingRepeat {
    @SerializedName("weekly") WEEKLY,
    @SerializedName("day_mon_fri") DAY_MON_FRI,
    @SerializedName("day") DAILY,
    @SerializedName("series") SERIES,
    @SerializedName("single") SINGLE
}
