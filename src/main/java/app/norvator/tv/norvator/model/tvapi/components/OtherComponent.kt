/*
 * An entry of ComponentType.OTHER with no fields. The Parcel carries nothing for it, and
 * createFromParcel returns a newly built instance.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

class OtherComponent() : UiNavigation(ComponentType.OTHER) {

    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    /**
     * The companion object named CREATOR is the Parcelable.Creator.
     */
    companion object CREATOR : Parcelable.Creator<OtherComponent> {
        override fun createFromParcel(parcel: Parcel): OtherComponent = OtherComponent(parcel)

        override fun newArray(size: Int): Array<OtherComponent?> = arrayOfNulls(size)
    }
}
