/*
 * Optional sort, limit and group query values, made Parcelable so they can be written to an
 * Android Parcel and rebuilt from it.
 */
package app.norvator.tv.norvator.model.tvapi

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class QueryParams(
    val sort: String?,
    val limit: Int?,
    val group: String?
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them. The limit goes through
     * readValue, so a null Int survives the round trip.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString()
    )

    override fun describeContents(): Int = 0

    /**
     * This write order of sort, then limit, then group must match the Parcel constructor, or the
     * fields will be read back into the wrong slots.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sort)
        dest.writeValue(limit)
        dest.writeString(group)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<QueryParams> = object : Parcelable.Creator<QueryParams> {
            override fun createFromParcel(source: Parcel): QueryParams = QueryParams(source)

            override fun newArray(size: Int): Array<QueryParams?> = arrayOfNulls(size)
        }
    }
}
