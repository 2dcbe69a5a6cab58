/*
 * Declares suspend calls to list, create, update and remove members and to list member icons, each
 * wrapping its outcome in Result.
 */
package app.di2

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result

interface MemberRepository {
    suspend fun getMembers(): Result<List<Member>>
    suspend fun getMemberIcons(): Result<List<MemberIcon>>
    suspend fun createMember(member: Member): Result<Member>
    suspend fun updateMember(member: Member): Result<Member>
    suspend fun removeMember(memberId: String): Result<Boolean>
}
