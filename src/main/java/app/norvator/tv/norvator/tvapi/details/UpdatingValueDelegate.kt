/*
 * Holds one property value for an Updatable owner and calls its update() after every assignment.
 */
package app.norvator.tv.norvator.tvapi.details

import app.ui.list.Updatable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class UpdatingValueDelegate(private var value: Any?) : ReadWriteProperty<Updatable, Any?> {
	override fun getValue(thisRef: Updatable, property: KProperty<*>): Any? {
		return value
	}

	override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Any?) {
		this.value = value
		// Runs after storing, so update() already sees the new value.
		thisRef.update()
	}
}
