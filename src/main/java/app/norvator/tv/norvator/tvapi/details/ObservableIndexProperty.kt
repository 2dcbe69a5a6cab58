/*
 * Int delegate for an Updatable: setting a new non-negative index fetches that season row from the
 * adapter, passes it to onEpisodeRowSelected when found, then calls update().
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservableIndexProperty(value: Any?, private val command: DetailsAdapter) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        val oldValue = this.value as Int
        this.value = value
        val newValue = value as Int
        // An unchanged or negative index is still stored, but no lookup, callback or update
        // follows.
        if (oldValue == newValue || newValue < 0) return
        val row = command.seasonRowAt(newValue)
        row?.let { command.getCallback().onEpisodeRowSelected(it) }
        thisRef.update()
    }
}
