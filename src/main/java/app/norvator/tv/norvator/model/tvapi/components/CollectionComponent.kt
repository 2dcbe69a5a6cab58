/*
 * Makes a collection navigation entry Parcelable. writeToParcel writes the seven fields in
 * declaration order, and the Parcel constructor reads them back in that same order, so both lists
 * must change together or fields get swapped.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

/** A collection page: filter is the collection's name, grouped and sorted as given. */
data class CollectionComponent(
    val id: String,
    val route: String?,
    val filter: String?,
    val group: String?,
    val sort: String?,
    val label: String?,
    val initialGroup: String?
) : UiNavigation(ComponentType.COLLECTIONS) {

    /**
     * A null id is read back as an empty string; the other six fields keep null.
     */
    constructor(source: Parcel) : this(
        source.readString().orEmpty(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(route)
        writeString(filter)
        writeString(group)
        writeString(sort)
        writeString(label)
        writeString(initialGroup)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectionComponent> = object : Parcelable.Creator<CollectionComponent> {
            override fun createFromParcel(source: Parcel): CollectionComponent = CollectionComponent(source)
            override fun newArray(size: Int): Array<CollectionComponent?> = arrayOfNulls(size)
        }
    }
}
