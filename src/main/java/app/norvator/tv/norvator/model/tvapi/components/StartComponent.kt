/*
 * Models a navigation entry at the START location and makes it Parcelable, so it can be flattened
 * into a Parcel and rebuilt from one. writeToParcel writes eight fields in a fixed order, and the
 * Parcel constructor reads them back in that same order, so the two must always change together.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentLocation

data class StartComponent(
    override val id: String,
    override val title: String,
    override var label: String?,
    override val icon: String?,
    override var mainComponent: UiNavigation,
    override val topComponents: List<NavigationComponent> = listOf(),
    override val location: ComponentLocation = ComponentLocation.START,
    override var translatedLabel: String? = null
) : NavigationComponent(
    id,
    title,
    label,
    icon,
    mainComponent,
    topComponents,
    location,
    translatedLabel
) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StartComponent> = object : Parcelable.Creator<StartComponent> {
            override fun createFromParcel(source: Parcel): StartComponent = StartComponent(source)
            override fun newArray(size: Int): Array<StartComponent?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in writeToParcel's order. A null id or title becomes an empty string, and a
     * missing location falls back to START, while a name unknown to ComponentLocation makes
     * valueOf throw.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readMainComponentFromParcel(),
        ArrayList<NavigationComponent>().apply { source.readList(this, NavigationComponent::class.java.classLoader) },
        source.readString()?.let { ComponentLocation.valueOf(it) } ?: ComponentLocation.START,
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(label)
        dest.writeString(icon)
        // Written as a Parcelable together with its class, so readMainComponentFromParcel can
        // rebuild the concrete UiNavigation subclass.
        dest.writeParcelable(mainComponent, 0)
        dest.writeList(topComponents)
        dest.writeString(location.toString())
        dest.writeString(translatedLabel)
    }
}
