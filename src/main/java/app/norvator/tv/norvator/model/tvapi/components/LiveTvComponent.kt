/*
 * A live TV entry with no state. writeToParcel writes nothing and the Parcel constructor ignores
 * the Parcel, so any instance restored equals a fresh one.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

class LiveTvComponent() : UiNavigation(ComponentType.LIVETV) {

    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    /**
     * The companion named CREATOR acts as the Parcelable.Creator.
     */
    companion object CREATOR : Parcelable.Creator<LiveTvComponent> {
        override fun createFromParcel(parcel: Parcel): LiveTvComponent = LiveTvComponent(parcel)

        override fun newArray(size: Int): Array<LiveTvComponent?> = arrayOfNulls(size)
    }
}
