/*
 * Describes one navigation entry whose location is always ComponentLocation.UNSUPPORTED, and
 * carries it across Android Parcels. The parcel constructor reads back eight values in the exact
 * order writeToParcel writes them, so adding or reordering a field means changing both together.
 * Location is not written because it is fixed. The ShortNav constructor fills title, label and
 * translatedLabel from the same labelOrTitle value and copies its internalTitle.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.labelOrTitle

data class NavComponent(
    override val id: String,
    override val title: String,
    override var label: String?,
    override val icon: String?,
    override var mainComponent: UiNavigation,
    override val topComponents: List<NavigationComponent> = emptyList(),
    val internalTitle: String? = null,
    override var translatedLabel: String? = null
) : NavigationComponent(id, title, label, icon, mainComponent, topComponents, ComponentLocation.UNSUPPORTED, translatedLabel) {
    /**
     * A null id or title read from the parcel becomes an empty string, because those properties
     * are non-null; label, icon, internalTitle and translatedLabel stay null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readMainComponentFromParcel(),
        ArrayList<NavigationComponent>().apply {
            // Reads into a new ArrayList with the NavigationComponent class loader, so the nested
            // entries written by writeList can be rebuilt.
            source.readList(this, NavigationComponent::class.java.classLoader)
        },
        source.readString(),
        source.readString()
    )

    constructor(
        id: String,
        navAsset: ShortNav,
        mainComponent: UiNavigation,
        topComponents: List<NavigationComponent> = emptyList(),
        icon: String? = null
    )
            : this(id, navAsset.labelOrTitle, navAsset.labelOrTitle, icon, mainComponent, topComponents, navAsset.internalTitle, navAsset.labelOrTitle)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(title)
            writeString(label)
            writeString(icon)
            writeParcelable(mainComponent, 0)
            writeList(topComponents)
            writeString(internalTitle)
            writeString(translatedLabel)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavComponent> = object : Parcelable.Creator<NavComponent> {
            override fun createFromParcel(source: Parcel): NavComponent = NavComponent(source)
            override fun newArray(size: Int): Array<NavComponent?> = arrayOfNulls(size)
        }
    }
}
