/*
 * Keeps a property's value for an Updatable owner: reads return it, and writes replace it and then
 * trigger update().
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class UpdatingValueDelegate2(private var value: Any?) : ReadWriteProperty<Updatable, Any?> {
	override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
		return value
	}

	override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
		this.value = value
		// Called on every set, even when the new value equals the old one.
		thisRef.update()
	}
}
