/*
 * Delegate for a nullable DetailsAssetRow property on an Updatable: each assignment stores the
 * row, makes it the adapter's selected row when none is selected yet, then calls update().
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservableAssetRowProperty(value: Any?, private val command: DetailsAdapter) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        this.value = value
        // A value that is not a DetailsAssetRow or null makes this cast throw.
        val row = value as DetailsAssetRow?
        if (command.selectedRowOf() == null) command.selectRow(row)
        thisRef.update()
    }
}
