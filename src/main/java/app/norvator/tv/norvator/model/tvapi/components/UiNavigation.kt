/*
 * Sealed Parcelable root of navigation targets; equality and hash use only type, so same-typed
 * instances compare equal whatever else differs.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.ComponentType

sealed class UiNavigation(val type: ComponentType) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is UiNavigation && type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }
}
