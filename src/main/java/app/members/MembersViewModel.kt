package app.members

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cache.AppServiceLocator
import app.config.AppPreferences
import app.consent.ConsentManager
import app.di.prefs.MemberSelector
import app.di2.MemberRepository
import app.di2.PermissionChecker
import app.di2.Translator
import app.navbar.SessionViewModel
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.tracking.EventTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import playerstats.PlayerStatsReporter

/**
 * The state of the profiles screens (MembersActivity): the household's members, the member being
 * edited and the avatar chosen for it, and the avatars still free to choose.
 */
class MembersViewModel(
    removedMemberUseCase: MemberSelector,
    translator: Translator,
    permissionManager: PermissionChecker,
    private val appPrefs: AppPreferences,
    private val members: MemberRepository,
    private val storage: ConsentManager,
    private val playerStatsRepository: PlayerStatsReporter
) : SessionViewModel(removedMemberUseCase, translator, permissionManager, appPrefs) {

    val tracker: EventTracker get() = AppServiceLocator.flavorConstants

    /** Bit 1 set: the user chooses a member; unset: the members are edited. */
    private val mode = MutableLiveData(MODE_CHOOSE)

    private var editedMember: Member? = null
    private var loadedMembers: List<Member> = emptyList()
    private var initialAvatar = false

    private val chosenAvatarState = MutableStateFlow<MemberIcon?>(null)
    val chosenAvatar: Flow<MemberIcon> = chosenAvatarState.filterNotNull()

    private val _memberEditResult = MutableSharedFlow<Member>()
    /** A member saved or removed by the editor. */
    val memberEditResult: Flow<Member> = _memberEditResult

    private val _filteredMemberIcons = MutableLiveData<ViewState<List<MemberIcon>>>()
    /** The avatars that no other member uses. */
    val filteredMemberIcons: LiveData<ViewState<List<MemberIcon>>> = _filteredMemberIcons

    fun getMode(): LiveData<Int> = mode

    /** Opened to choose a member ("ACTION_CHOOSE_MEMBER*"), otherwise to manage the members. */
    fun setModeFromAction(action: String?) {
        mode.value = if (action?.startsWith(ACTION_CHOOSE_MEMBER) == true) MODE_CHOOSE else MODE_EDIT
    }

    val isChooseMode: Boolean get() = (mode.value ?: MODE_CHOOSE) and MODE_CHOOSE == MODE_CHOOSE
    val isEditMode: Boolean get() = !isChooseMode

    /** The member the editor shows: the one picked, or a new member when none is. */
    val memberToEdit: Member
        get() = editedMember ?: Member("", "", null, false, MemberIcon("")).also { editedMember = it }

    fun setMemberToEdit(member: Member?) {
        editedMember = member?.clone()
    }

    /** The member's own avatar, shown first in the editor. */
    fun selectAvatar(icon: MemberIcon) {
        if (chosenAvatarState.value == null) {
            initialAvatar = true
            chosenAvatarState.value = icon
        }
    }

    fun setChosenAvatar(icon: MemberIcon) {
        chosenAvatarState.value = icon
    }

    fun clearChosenAvatar() {
        chosenAvatarState.value = null
    }

    fun setInitialAvatar(initial: Boolean) {
        initialAvatar = initial
    }

    fun isInitialAvatar() = initialAvatar

    /** Loads the avatars once, without those that other members use. */
    fun ensureFilteredIcons() {
        if (_filteredMemberIcons.value is ViewState.Populated<*>) return
        _filteredMemberIcons.value = ViewState.Loading()
        viewModelScope.launch {
            val usedByOthers = loadedMembers.filter { it.id != editedMember?.id }.map { it.icon.url }.toSet()
            _filteredMemberIcons.value = members.getMemberIcons().toViewState { icons ->
                icons.filter { it.url !in usedByOthers }
            }
        }
    }

    /** The members, the selected one first, as the adapter shows them. */
    fun getMemberModelViewState(): Flow<ViewState<MemberAdapterModel>> = flow {
        emit(ViewState.Loading())
        val selectedMemberId = appPrefs.getMemberId()
        emit(members.getMembers().toViewState { list ->
            loadedMembers = list
            createAdapterModel(list.moveSelectedToFront(selectedMemberId), selectedMemberId, appPrefs.getMaxMembers(), translator)
        })
    }

    /** Creates the member (a new one has no id yet) or updates it. */
    fun saveMember(member: Member) {
        viewModelScope.launch {
            val result = if (member.id.isBlank()) members.createMember(member) else members.updateMember(member)
            (result as? SuccessResult)?.let { _memberEditResult.emit(it.data) }
        }
    }

    /**
     * Removes [member]. False when there is nothing to remove (a member not saved yet); otherwise
     * [memberEditResult] tells when it is gone.
     */
    fun removeMember(member: Member): Boolean {
        if (member.id.isBlank()) return false
        viewModelScope.launch {
            val result = members.removeMember(member.id)
            if ((result as? SuccessResult)?.data == true) {
                removeMember(member.id)
                _memberEditResult.emit(member)
            }
        }
        return true
    }

    private fun <T, R> Result<T>.toViewState(mapper: (T) -> R): ViewState<R> = when (this) {
        is SuccessResult -> ViewState.Populated(mapper(data))
        is NorvatorErrorResult -> ViewState.NorvatorError(error)
        is ErrorResult -> ViewState.ThrowableError(throwable)
    }

    companion object {
        const val MODE_CHOOSE = 1
        const val MODE_EDIT = 0
        private const val ACTION_CHOOSE_MEMBER = "ACTION_CHOOSE_MEMBER"
    }
}
