/*
 * Keeps a single value for a property delegated on an Updatable; every assignment replaces it and
 * calls update() on the owner, even when unchanged.
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservableBindingProperty(value: Any?) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        this.value = value
        thisRef.update()
    }
}
