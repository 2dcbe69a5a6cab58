/*
 * A download screen entry with no fields. writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so restoring it just builds a fresh instance.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

class DownloadComponent() : UiNavigation(ComponentType.DOWNLOAD) {

    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    /**
     * The companion named CREATOR is itself the Parcelable.Creator.
     */
    companion object CREATOR : Parcelable.Creator<DownloadComponent> {
        override fun createFromParcel(parcel: Parcel): DownloadComponent = DownloadComponent(parcel)

        override fun newArray(size: Int): Array<DownloadComponent?> = arrayOfNulls(size)
    }
}
