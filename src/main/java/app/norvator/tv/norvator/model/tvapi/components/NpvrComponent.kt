/*
 * Carries one PVR component of type ComponentType.NPVR across Android Parcels. writeToParcel
 * writes name, label, source and root in that order, and the parcel constructor reads them back in
 * the same order, so the two must change together.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

data class NpvrComponent(
    override val name: String,
    override val label: String,
    override val source: String,
    override val root: String?
) : PvrComponent(name, label, source, root, ComponentType.NPVR) {
    /**
     * Null strings for the three non-null fields become empty strings; root may stay null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(label)
        writeString(source)
        writeString(root)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NpvrComponent> = object : Parcelable.Creator<NpvrComponent> {
            override fun createFromParcel(source: Parcel): NpvrComponent = NpvrComponent(source)
            override fun newArray(size: Int): Array<NpvrComponent?> = arrayOfNulls(size)
        }
    }
}
