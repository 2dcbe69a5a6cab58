/*
 * Copies sort, limit and group from a query params response into QueryParams, with no conversion
 * or defaults.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.response.QueryParamsResponse

object QueryParamsMapper : Mapper<QueryParamsResponse, QueryParams> {
    override fun map(source: QueryParamsResponse) = QueryParams(
        sort = source.sort, limit = source.limit, group = source.group
    )
}
