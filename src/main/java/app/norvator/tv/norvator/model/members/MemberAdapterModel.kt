/*
 * Bundles the member list, the selected member id, a member-count limit and display texts into one
 * data-class value, so equality and copy cover every field.
 */
package app.norvator.tv.norvator.model.members

import app.norvator.tv.norvator.model.tvapi.Member

data class MemberAdapterModel(
        val members: List<Member>,
        val selectedMemberId: String,
        val defaultMemberName: String,
        val maxMemberCount: Int,
        val editMemberText: String,
        val addMemberText: String,
        val whoIsWatchingText: String,
)
