/*
 * A member whose name, label, kids flag and icon can be changed.
 */
package app.norvator.tv.norvator.model.tvapi

data class Member(val id: String, var name: String, var label: String?, var kids: Boolean, var icon: MemberIcon) {
    /**
     * Builds a new MemberIcon from the url, so the copy does not share the icon object.
     */
    fun clone() = Member(id, name, label, kids, MemberIcon(icon.url))}
