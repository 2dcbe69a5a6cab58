/*
 * Decides when the user has to pick a member and records that pick. Each reload signal, paired
 * with the latest enabled flag, fetches the members and emits a select event if none has the
 * stored id. Selecting stores the id, then asks the login flow to refresh.
 */
package app.di.prefs

import app.config.AppPreferences
import app.di2.MemberRepository
import app.session.LoginFlow
import app.norvator.tv.norvator.model.tvapi.getData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class MemberSelection(
    scope: CoroutineScope,
    areMembersEnabled: MembersEnabledState,
    private val memberDataAccess: MemberRepository,
    private val sharedPrefs: AppPreferences,
    private val sessionInvalidator: LoginFlow,
    private val reloadEvent: Flow<Unit>
) : MemberSelector {
    // Emits when members are enabled but the selected member is not among the fetched members
    override val selectEvents: Flow<Unit> = reloadEvent
        .combine(areMembersEnabled.areMembersEnabled) { _, areMembersEnabled ->
            if (!areMembersEnabled) return@combine false
            // An empty member list makes all return true, so the event still fires; null data
            // gives false, so no event fires.
            memberDataAccess.getMembers().getData()?.all { member ->
                member.id != sharedPrefs.getMemberId()
            } ?: false
        }
        .filter { it }
        .map { }
        .shareIn(scope, SharingStarted.Eagerly)

    override suspend fun selectMember(memberId: String) {
        sharedPrefs.setMemberId(memberId)
        sessionInvalidator.refreshAfterLogin()
    }
}
