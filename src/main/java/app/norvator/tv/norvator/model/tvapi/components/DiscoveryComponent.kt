/*
 * Parcels a discovery page entry as route, then filter, and the Parcel constructor reads them back
 * in that same order.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

/** A discovery page; filter is the page's name. */
data class DiscoveryComponent(
    val route: String?,
    val filter: String
) : UiNavigation(ComponentType.DISCOVERY) {

    val discoveryName: String get() = filter

    /**
     * A null filter is read back as an empty string, so discoveryName is never null after a round
     * trip.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString().orEmpty())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(route)
        writeString(filter)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveryComponent> = object : Parcelable.Creator<DiscoveryComponent> {
            override fun createFromParcel(source: Parcel): DiscoveryComponent = DiscoveryComponent(source)
            override fun newArray(size: Int): Array<DiscoveryComponent?> = arrayOfNulls(size)
        }
    }
}
