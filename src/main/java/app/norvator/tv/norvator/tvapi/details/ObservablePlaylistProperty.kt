/*
 * Delegate for a nullable CurrentAssetInfo on an Updatable: each assignment stores the info, hands
 * its playlist to the adapter and calls update().
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservablePlaylistProperty(value: Any?, private val command: DetailsAdapter) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        // Assigning null still calls setPlaylist, with null as the playlist.
        this.value = value
        val info = value as CurrentAssetInfo?
        command.setPlaylist(info?.playlist)
        thisRef.update()
    }
}
