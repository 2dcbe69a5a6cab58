/*
 * Exposes a stored preference value and member-selection events to the UI, and opens web pages
 * through CustomTabsLauncher. removeMember asks MemberSelector to select a member in
 * viewModelScope, then calls the onRemoveCompleted hook that subclasses may override.
 */
package app.navbar

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.cache.CustomTabsLauncher
import app.config.AppPreferences
import app.di.prefs.MemberSelector
import app.di2.PermissionChecker
import app.di2.Translator
import app.member.icons.BaseViewModel
import kotlinx.coroutines.launch

open class SessionViewModel(
    private val removedMemberUseCase: MemberSelector,
    val translator: Translator,
    val permissionManager: PermissionChecker,
    val sharedPrefs: AppPreferences
) : BaseViewModel() {


    /**
     * A getter rather than a field, so AppPreferences is read again on every access.
     */
    val storedValue get() = sharedPrefs.getStoredValue()


    val removedMemberFlow get() = removedMemberUseCase.selectEvents

    /* ---------- PUBLIC OPERATIONS ----------------------------------------- */

    fun openUrl(context: Context, url: String) {
        CustomTabsLauncher.openWebPage(context, url)
    }

    fun removeMember(memberId: String) {
        // onRemoveCompleted runs only after selectMember returns, so if selectMember throws, the
        // hook is skipped.
        viewModelScope.launch {
            removedMemberUseCase.selectMember(memberId)
            onRemoveCompleted()
        }
    }

    open fun onRemoveCompleted() = Unit
}
