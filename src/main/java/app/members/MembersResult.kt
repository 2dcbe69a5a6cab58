package app.members

class MembersResult(
    private val isSuccess: Boolean,
    private val selectedMember: String?
) {
    /**
     * Null when no intent or no "id_key" extra came back.
     */
    fun getSelectedMember(): String? {
        return selectedMember
    }
}
