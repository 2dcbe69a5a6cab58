/*
 * Carries a filter's title, label, query text and QueryParams together with the image type used to
 * show its results. It parcels these five values in one fixed order, and the Parcel constructor
 * reads them back in the same order.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.QueryParams

/** Same as [FilterComponent] plus an [AdapterImageType]. */
class LibraryFilterComponent(
    title: String?,
    label: String?,
    query: String?,
    queryParams: QueryParams?,
    val imageType: AdapterImageType
) : FilterComponent(title, label, query, queryParams), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(label)
        dest.writeString(query)
        dest.writeParcelable(queryParams, 0)
        // The enum is stored by ordinal, so reordering or inserting AdapterImageType constants
        // changes what earlier parcels decode to.
        dest.writeInt(imageType.ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryFilterComponent> = object : Parcelable.Creator<LibraryFilterComponent> {
            override fun createFromParcel(source: Parcel): LibraryFilterComponent = LibraryFilterComponent(source)
            override fun newArray(size: Int): Array<LibraryFilterComponent?> = arrayOfNulls(size)
        }
    }

    /**
     * A null query comes back as an empty string, while title and label stay null; the stored
     * ordinal indexes values() directly.
     */
    constructor(source: Parcel) : this(
        title = source.readString(),
        label = source.readString(),
        query = source.readString().orEmpty(),
        queryParams = source.readParcelable(QueryParams::class.java.classLoader),
        imageType = AdapterImageType.values()[source.readInt()]
    )
}
