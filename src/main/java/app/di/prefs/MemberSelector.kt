/*
 * Contract for observing member-selection prompts and choosing a member by id.
 */
package app.di.prefs

import kotlinx.coroutines.flow.Flow

interface MemberSelector {
    val selectEvents: Flow<Unit>

    // Select given member.
    suspend fun selectMember(memberId: String)
}
