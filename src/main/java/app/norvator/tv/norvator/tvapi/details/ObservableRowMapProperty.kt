/*
 * Delegate holding rows grouped by nullable String keys on an Updatable. A non-empty map keeps the
 * adapter's row selection in step, then asks it to select the season for the current asset and
 * calls update().
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservableRowMapProperty(value: Any?, private val command: DetailsAdapter) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        this.value = value
        val newValue = value as Map<String?, List<DetailsAssetRow>>
        // An empty map is stored but triggers nothing else.
        if (newValue.isEmpty()) return
        if (command.selectedRowOf() == null) command.selectRow(command.findDefaultRowOf(newValue))
        else {
            // Re-select the row whose query matches the currently selected one
            newValue.values.forEach { e -> e.forEach { r ->
                val query = r.collectionRow.query
                // Rows with a null query never match; if several rows match, the last one visited
                // stays selected.
                if (query != null && query == command.selectedRowOf()?.collectionRow?.query) command.selectRow(r)
            } }
        }
        command.selectSeasonForCurrentAsset()
        thisRef.update()
    }
}
