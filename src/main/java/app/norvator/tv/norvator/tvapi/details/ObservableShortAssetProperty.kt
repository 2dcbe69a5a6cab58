/*
 * Delegate on an Updatable whose every assignment resets the adapter's selectedSeason to -1 and
 * has it select the season for the current asset again before update().
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservableShortAssetProperty(value: Any?, private val command: DetailsAdapter) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        this.value = value
        command.selectedSeason = -1
        command.selectSeasonForCurrentAsset()
        thisRef.update()
    }
}
