/*
 * Immutable user profile: display name and prefix, optional status text and colour, login and
 * account flags, and optional account-management links, all serializable.
 */
package app.norvator.tv.norvator.model.user

import java.io.Serializable

data class UserModel(
        val name: String,
        val namePrefix: String = "",
        val status: String?,
        val statusColor: Int?,
        val isLoggedIn: Boolean,
        val isAccountAvailable: Boolean,
        val isVoucher: Boolean,
        val myAccountLink: String?,
        val unsubscribeLink: String?
) : Serializable
