/*
 * A settings entry with no fields that registers as ComponentType.MORE. writeToParcel writes
 * nothing and the Parcel constructor reads nothing.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

class SettingsComponent() : UiNavigation(ComponentType.MORE) {

    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    /**
     * The companion named CREATOR is the Parcelable.Creator.
     */
    companion object CREATOR : Parcelable.Creator<SettingsComponent> {
        override fun createFromParcel(parcel: Parcel): SettingsComponent = SettingsComponent(parcel)

        override fun newArray(size: Int): Array<SettingsComponent?> = arrayOfNulls(size)
    }
}
