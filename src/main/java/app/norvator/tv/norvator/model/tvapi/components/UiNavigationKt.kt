/*
 * Adds a PVR check for navigation targets and a Parcel reader that yields OtherComponent when no
 * target is stored.
 */
@file:JvmName("UiNavigationKt")

package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel

val UiNavigation.isPvr
    get() = when (this) {
        is CollectionComponent -> id == "npvr"
        is PvrComponent -> true
        else -> false
    }

fun Parcel.readMainComponentFromParcel(): UiNavigation =
    readParcelable(UiNavigation::class.java.classLoader) ?: OtherComponent()
