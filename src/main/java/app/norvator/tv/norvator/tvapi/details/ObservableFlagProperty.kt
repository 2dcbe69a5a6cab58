/*
 * Boolean delegate for an Updatable that stores every assignment but calls update() only when the
 * value actually flips, so writing the same flag twice causes a single update.
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ObservableFlagProperty(value: Any?) : ReadWriteProperty<Updatable, Any?> {
    private var value: Any? = value

    override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
        val oldValue = this.value as Boolean
        this.value = value
        val newValue = value as Boolean
        if (oldValue == newValue) return
        thisRef.update()
    }
}
