/*
 * Delegate for the selected DetailsAssetRow on an Updatable: a change of row key runs the
 * adapter's related-row function stored for the new row, then update().
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservableSelectedRowProperty(value: Any?, private val command: DetailsAdapter) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        val oldValue = this.value as DetailsAssetRow?
        this.value = value
        val newValue = value as DetailsAssetRow?
        if (oldValue?.key == newValue?.key) return
        // A null row, or one absent from the map, skips that call but still reaches update().
        command.getAllRelatedRows()[newValue]?.let { callback -> newValue?.let { v -> callback(v) } }
        thisRef.update()
    }
}
