/*
 * Groups collection rows under one shared adapter image type.
 */
package app.norvator.tv.norvator.model.tvapi

data class LibraryCollectionRows(val collections: List<CollectionRow>, val imageType: AdapterImageType)
