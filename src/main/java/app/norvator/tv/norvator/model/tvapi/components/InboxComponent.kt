/*
 * Marks an inbox navigation target with no fields of its own, so parcelling writes nothing and
 * reading simply builds a fresh instance.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

class InboxComponent() : UiNavigation(ComponentType.INBOX) {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    constructor(source: Parcel) : this()

    /**
     * Naming the companion CREATOR gives the static field that Android looks up when unparcelling
     * this type.
     */
    companion object CREATOR : Parcelable.Creator<InboxComponent> {
        override fun createFromParcel(parcel: Parcel): InboxComponent {
            return InboxComponent(parcel)
        }

        override fun newArray(size: Int): Array<InboxComponent?> {
            return arrayOfNulls(size)
        }
    }
}
