/*
 * Parcels a library navigation entry as route, filter, root and label. The Parcel constructor must
 * read them in that same order.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

/** A library: filter is the library's name, root the row it opens on. */
data class LibraryComponent(
    val route: String?,
    val filter: String,
    val root: String,
    val label: String?
) : UiNavigation(ComponentType.LIBRARY) {

    val libraryName: String get() = filter

    val libraryRoot: String get() = root

    /**
     * A null filter or root is read back as an empty string, so libraryName and libraryRoot never
     * return null. Route and label may stay null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(route)
        writeString(filter)
        writeString(root)
        writeString(label)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryComponent> = object : Parcelable.Creator<LibraryComponent> {
            override fun createFromParcel(source: Parcel): LibraryComponent = LibraryComponent(source)
            override fun newArray(size: Int): Array<LibraryComponent?> = arrayOfNulls(size)
        }
    }
}
