/*
 * Maps member responses to Member values. The list form sends each element to the single form,
 * which wraps the raw icon in a MemberIcon.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.response.MemberResponse

object MembersMapper : Mapper<List<MemberResponse>, List<Member>> {
    override fun map(source: List<MemberResponse>): List<Member> = source.map { map(it) }
    fun map(memberResponse: MemberResponse): Member {
        // Arguments are passed by position, so their order has to match Member's constructor
        // parameters.
        return Member(
            memberResponse.id,
            memberResponse.name,
            memberResponse.label,
            memberResponse.kids,
            MemberIcon(memberResponse.icon)
        )
    }
}
