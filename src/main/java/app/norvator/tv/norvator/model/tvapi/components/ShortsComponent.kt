/*
 * Navigation target of type ComponentType.SHORTS that holds an optional query and an optional
 * ShortShort, both passed through Parcels.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.ShortShort

class ShortsComponent(
    val query: String? = null,
    val short: ShortShort? = null
) : UiNavigation(ComponentType.SHORTS) {

        /**
         * The short is read back with readSerializable and a safe cast, so a missing value or any
         * other type yields null instead of throwing; the order matches writeToParcel.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readSerializable() as? ShortShort,
        )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(query)
        writeSerializable(short)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShortsComponent> = object : Parcelable.Creator<ShortsComponent> {
            override fun createFromParcel(source: Parcel): ShortsComponent = ShortsComponent(source)
            override fun newArray(size: Int): Array<ShortsComponent?> = arrayOfNulls(size)
        }
    }
}
