package app.members

import app.di2.Translator

import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.Member

/**
 * Creates member adapter model for member list display
 * @param members Full list of available members
 * @param selectedMemberId ID of the currently selected member
 * @param maxMemberCount Maximum allowed members
 * @param translator Text translator instance
 */
fun createAdapterModel(
    members: List<Member>,
    selectedMemberId: String,
    maxMemberCount: Int,
    translator: Translator,
) = MemberAdapterModel(
    members,
    selectedMemberId,
    translator.translateArgs("sg.ui.member.default.name"),
    maxMemberCount,
    translator.translateArgs("sg.ui.member.edit"),
    translator.translateArgs("sg.ui.action.add"),
    translator.translateArgs("sg.ui.member.choice")
)

/**
 * Get a list of members with selected member moved to top
 * @param selectedMemberId ID of the currently selected member
 */
fun List<Member>.moveSelectedToFront(selectedMemberId: String): List<Member> {
    // Matches the first member by id. With no match, the same list instance is returned unchanged.
    return find {
        it.id == selectedMemberId
    }?.let { member ->

        toMutableList().apply {
            // Example: [a, b, c] with b selected becomes [b, a, c]. The original list is not
            // modified.
            remove(member)
            add(0, member)
        }

    } ?: this
}
