/*
 * Plain observable delegate for an Updatable: it returns the stored value on read, and on write
 * stores the new value and calls update() every time.
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservableProperty(value: Any?) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        this.value = value
        thisRef.update()
    }
}
