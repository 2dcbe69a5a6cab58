/*
 * Uses the first collection row's image type for the whole list, and falls back to PORTRAIT when
 * the list is empty.
 */
package app.library.collections

import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow

fun List<CollectionRow>.firstCollectionAdapterImageType(): AdapterImageType =
    firstOrNull()?.imageType ?: AdapterImageType.PORTRAIT
