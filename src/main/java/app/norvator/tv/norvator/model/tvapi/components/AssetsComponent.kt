/*
 * Describes a navigation target for a list of assets, built either from plain fields or from a
 * ShortSeriesVod, and carried between components as a Parcelable via UiNavigation. writeToParcel
 * and the Parcel constructor must keep the same order: six strings, the serialized asset, then
 * seeMoreOrientation.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod

data class AssetsComponent(
    val source: String? = null,
    val name: String? = null,
    val group: String? = null,
    val sort: String? = null,
    val query: String? = null,
    val label: String? = null,

    val asset: ShortAsset? = null,
    val seeMoreOrientation: String? = null

) : UiNavigation(ComponentType.ASSETS) {

    /**
     * Builds the target from one series: its id becomes source and its title becomes name; label
     * falls back to the title when the series has none, so label null and title "Drama" give label
     * "Drama". group, sort, query and seeMoreOrientation stay null.
     */
    constructor(shortSeriesVod: ShortSeriesVod) : this(
        source = shortSeriesVod.id,
        name = shortSeriesVod.title,
        label = shortSeriesVod.label ?: shortSeriesVod.title,
        asset = shortSeriesVod,
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(source)
        dest.writeString(name)
        dest.writeString(group)
        dest.writeString(sort)
        dest.writeString(query)
        dest.writeString(label)
        // The asset goes in as a Java-serialized object, not as a Parcelable, in the seventh
        // position.
        dest.writeSerializable(asset)
        dest.writeString(seeMoreOrientation)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetsComponent> = object : Parcelable.Creator<AssetsComponent> {
            override fun createFromParcel(source: Parcel): AssetsComponent = AssetsComponent(source)
            override fun newArray(size: Int): Array<AssetsComponent?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads back in exactly the write order; the cast with as? yields null when the serialized
     * value is absent or is not a ShortAsset.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readSerializable() as? ShortAsset,
        source.readString()
    )
}
