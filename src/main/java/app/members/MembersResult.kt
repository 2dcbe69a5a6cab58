/*
 * Holds whether a member pick succeeded and the chosen member id.
 */
package app.members

class MembersResult(
    private val isSuccess: Boolean,
    val selectedMember: String?
)
