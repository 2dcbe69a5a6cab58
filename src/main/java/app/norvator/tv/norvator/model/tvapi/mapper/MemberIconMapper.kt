/*
 * Maps each icon response to a MemberIcon that carries only its url, keeping order and count. An
 * empty list gives an empty list.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.response.MemberIconResponse

object MemberIconMapper : Mapper<List<MemberIconResponse>, List<MemberIcon>> {
    override fun map(source: List<MemberIconResponse>): List<MemberIcon> {
        return source.map {
            MemberIcon(
                url = it.url
            )
        }
    }
}
