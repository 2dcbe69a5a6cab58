/*
 * Converts a library collection response into the app's collection model through the shared Mapper
 * interface. The name is copied, the image type is parsed with PORTRAIT as the default, query
 * parameters go through QueryParamsMapper, and each sorting and grouping entry is rebuilt as a
 * label/value pair by the private helpers.
 */
package mapping

import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.Grouping
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.Sorting
import app.norvator.tv.norvator.model.tvapi.mapper.Mapper
import app.norvator.tv.norvator.model.tvapi.mapper.QueryParamsMapper
import app.norvator.tv.norvator.model.tvapi.response.GroupingResponse
import app.norvator.tv.norvator.model.tvapi.response.LibraryCollectionResponse
import app.norvator.tv.norvator.model.tvapi.response.SortingResponse

object LibraryCollectionMapper : Mapper<LibraryCollectionResponse, LibraryCollection> {

    private fun mapGrouping(groupingResponse: GroupingResponse) =
        Grouping(label = groupingResponse.label, value = groupingResponse.value)

    private fun mapSorting(sortingResponse: SortingResponse) =
        Sorting(label = sortingResponse.label, value = sortingResponse.value)

    /**
     * A missing image type string gives PORTRAIT. Missing params, sorting or grouping stay null
     * rather than becoming empty, while an empty list maps to an empty list.
     */
    override fun map(source: LibraryCollectionResponse) = source.run {
        LibraryCollection(
            name = name,
            imageType = imageType?.let { AdapterImageType.fromString(it) } ?: AdapterImageType.PORTRAIT,
            params = params?.let { QueryParamsMapper.map(it) },
            sorting = sorting?.map { mapSorting(it) },
            grouping = grouping?.map { mapGrouping(it) }
        )
    }
}
