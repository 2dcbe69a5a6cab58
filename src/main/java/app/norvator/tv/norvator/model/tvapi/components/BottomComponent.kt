/*
 * Describes a navigation entry placed in the bottom location, holding a main target and a list of
 * nested top entries, and passes it through a Parcel. Fields are written and read in one fixed
 * order, so changing either side alone corrupts every later field.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentLocation

data class BottomComponent(
    override val id: String = "",
    override val title: String = "",
    override var label: String? = null,
    override val icon: String? = null,
    override var mainComponent: UiNavigation,
    override val topComponents: List<NavigationComponent> = emptyList(),
    override var translatedLabel: String? = null
) : NavigationComponent(
    id,
    title,
    label,
    icon,
    mainComponent,
    topComponents,
    ComponentLocation.BOTTOM,
    translatedLabel
), Parcelable {

    /**
     * Every string read back as null becomes an empty string, so a null label, icon or
     * translatedLabel on write returns as "" rather than null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readMainComponentFromParcel(),
        arrayListOf<NavigationComponent>().apply {
            // Fills the new list in place, using the NavigationComponent class loader to rebuild
            // each element.
            source.readList(this, NavigationComponent::class.java.classLoader)
        },
        source.readString() ?: ""
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(label)
        dest.writeString(icon)
        // The main target sits fifth, after four strings, because the reading constructor calls
        // readMainComponentFromParcel at that point.
        dest.writeParcelable(mainComponent, 0)
        dest.writeList(topComponents)
        dest.writeString(translatedLabel)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BottomComponent> = object : Parcelable.Creator<BottomComponent> {
            override fun createFromParcel(source: Parcel): BottomComponent = BottomComponent(source)

            override fun newArray(size: Int): Array<BottomComponent?> = arrayOfNulls(size)
        }
    }
}
