/*
 * Delegate holding a List of DetailsAssetRow on an Updatable: a non-empty assignment selects the
 * first row on the adapter when nothing is selected yet, then calls update().
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservableRowListProperty(value: Any?, private val command: DetailsAdapter) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        this.value = value
        val newValue = value as List<DetailsAssetRow>
        // An empty list is stored but causes neither a selection nor update().
        if (newValue.isEmpty()) return
        if (command.selectedRowOf() == null) command.selectRow(newValue.firstOrNull())
        thisRef.update()
    }
}
