package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.QueryParams

/**
 * One filter of a library or collection: its title, label, collection query and parameters. Kept
 * in fragment arguments, so every kind is Parcelable; LibraryFilterComponent is the one kind.
 */
sealed class FilterComponent(
    val title: String?,
    val label: String?,
    val query: String?,
    val queryParams: QueryParams?
) : Parcelable
