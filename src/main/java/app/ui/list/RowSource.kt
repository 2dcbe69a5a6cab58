/*
 * Supplies a collection row and an optional callback for library filter changes.
 */
package app.ui.list

import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent

interface RowSource {
    val row: CollectionRow
    val onFilterChanged: ((LibraryFilterComponent) -> Unit)?
}
