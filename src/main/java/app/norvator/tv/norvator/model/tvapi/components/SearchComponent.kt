/*
 * Parcels a search entry's five nullable strings in declaration order. The Parcel constructor
 * reads them back in that same order, so reordering one side alone mixes up the fields.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

/** Search, optionally opened on a query (and its label and asset), or on a discovery page. */
data class SearchComponent(
    val source: String?,
    val query: String? = null,
    val label: String? = null,
    val assetId: String? = null,
    val discoveryPageName: String? = null
) : UiNavigation(ComponentType.SEARCH) {

    /**
     * Every field may be null, so each string is read back as it is, with no empty-string default.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(source)
        writeString(query)
        writeString(label)
        writeString(assetId)
        writeString(discoveryPageName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchComponent> = object : Parcelable.Creator<SearchComponent> {
            override fun createFromParcel(source: Parcel): SearchComponent = SearchComponent(source)
            override fun newArray(size: Int): Array<SearchComponent?> = arrayOfNulls(size)
        }
    }
}
