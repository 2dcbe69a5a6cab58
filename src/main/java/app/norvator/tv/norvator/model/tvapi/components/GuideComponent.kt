/*
 * A guide screen entry without fields. Nothing is written to the Parcel or read back, so
 * createFromParcel only builds a new instance.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

class GuideComponent() : UiNavigation(ComponentType.GUIDE) {

    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    /**
     * The companion object named CREATOR serves as the Parcelable.Creator.
     */
    companion object CREATOR : Parcelable.Creator<GuideComponent> {
        override fun createFromParcel(parcel: Parcel): GuideComponent = GuideComponent(parcel)

        override fun newArray(size: Int): Array<GuideComponent?> = arrayOfNulls(size)
    }
}
