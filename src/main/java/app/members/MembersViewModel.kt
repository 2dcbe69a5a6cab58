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
import app.norvator.tv.norvator.model.common.AppMessageEvent
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.notificationLabel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.tracking.EventTracker
import app.vellaro.SingleLiveEvent
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import playerstats.PlayerStatsReporter

/**
 * Members screen, member editor and avatar picker share this view model (scoped to MembersActivity):
 * the member list, the screen mode, the member being edited with its avatar, and the consent
 * question the screen may have to ask.
 */
class MembersViewModel(
    removedMemberUseCase: MemberSelector,
    translator: Translator,
    permissionManager: PermissionChecker,
    sharedPrefs: AppPreferences,
    private val members: MemberRepository,
    private val storage: ConsentManager,
    private val playerStatsRepository: PlayerStatsReporter
) : MemberEditViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {

    private val mode = MutableLiveData(MODE_DEFAULT)
    private val _consent = SingleLiveEvent<Unit>()
    private val _errorHandler = MutableLiveData<String?>()
    private val _appMessageEvent = MutableSharedFlow<AppMessageEvent>()
    private val _memberEditResult = MutableSharedFlow<Member>()
    private val _chosenAvatar = MutableStateFlow<MemberIcon?>(null)
    private val _filteredMemberIcons = MutableLiveData<ViewState<List<MemberIcon>>>()
    private val reloadTrigger = MutableStateFlow(0)
    private var initialAvatar = false

    val tracker: EventTracker get() = AppServiceLocator.flavorConstants
    val consent: LiveData<Unit> = _consent
    val errorHandler: LiveData<String?> = _errorHandler
    val appMessageEvent: SharedFlow<AppMessageEvent> = _appMessageEvent
    val memberEditResult: Flow<Member> = _memberEditResult
    val chosenAvatar: Flow<MemberIcon> = _chosenAvatar.filterNotNull()
    val filteredMemberIcons: LiveData<ViewState<List<MemberIcon>>> = _filteredMemberIcons

    /** Emits when the member in use has been removed, so the user has to sign in again. */
    val reloginTrigger: PublishSubject<Unit> = PublishSubject.create()

    val isEmailpollEnabled: Boolean = sharedPrefs.isEmailpollEnabled
    val emailpoolUrl: String? = sharedPrefs.emailpollUrl

    /** Lowest bit: members can be edited; second bit: a member must be chosen (back is ignored). */
    var selectable: Boolean
        get() = (mode.value!! and MODE_SELECTABLE) != 0
        set(value) {
            mode.value = if (value) mode.value!! or MODE_SELECTABLE else mode.value!! and MODE_SELECTABLE.inv()
        }

    val isEditMode: Boolean get() = selectable

    val isChooseMode: Boolean get() = (mode.value!! and MODE_CHOOSE_FORCED) != 0

    init {
        viewModelScope.launch {
            removedMemberFlow.collect { reloginTrigger.onNext(Unit) }
        }
        viewModelScope.launch {
            if (storage.isConsentRequired()) _consent.postValue(Unit)
        }
    }

    fun getMode(): LiveData<Int> = mode

    fun setModeFromAction(action: String?) {
        mode.value = if (action == ACTION_CHOOSE_MEMBER_FORCED) MODE_CHOOSE_FORCED else MODE_DEFAULT
    }

    /** Loading first, then the members (the selected one first) or the error; again after each change. */
    fun getMemberModelViewState(): Flow<ViewState<MemberAdapterModel>> = reloadTrigger.flatMapLatest {
        flow {
            emit(ViewState.Loading())
            val selectedMemberId = sharedPrefs.getMemberId()
            emit(toViewState(members.getMembers()) { list ->
                createAdapterModel(list.moveSelectedToFront(selectedMemberId), selectedMemberId, sharedPrefs.getMaxMembers(), translator)
            })
        }
    }

    /** Loads the avatars once; those other members wear are left out. */
    fun ensureFilteredIcons() {
        if (_filteredMemberIcons.value is ViewState.Populated || _filteredMemberIcons.value is ViewState.Loading) return
        _filteredMemberIcons.value = ViewState.Loading()
        viewModelScope.launch {
            val usedIcons = when (val result = members.getMembers()) {
                is SuccessResult -> result.data.filter { it.id != memberToEdit.id }.map { it.icon.url }.toSet()
                else -> emptySet()
            }
            _filteredMemberIcons.value = toViewState(members.getMemberIcons()) { icons ->
                icons.filter { it.url !in usedIcons }
            }
        }
    }

    fun selectAvatar(icon: MemberIcon) {
        // Back from the picker the chosen avatar stays; the member's own icon only starts the editor.
        if (_chosenAvatar.value == null) {
            initialAvatar = true
            _chosenAvatar.value = icon
        }
    }

    fun setChosenAvatar(icon: MemberIcon) {
        _chosenAvatar.value = icon
    }

    fun clearChosenAvatar() {
        _chosenAvatar.value = null
    }

    fun setInitialAvatar(isInitial: Boolean) {
        initialAvatar = isInitial
    }

    fun isInitialAvatar(): Boolean = initialAvatar

    /** A member with a blank id is created, any other updated; memberEditResult tells the editor. */
    fun saveMember(member: Member) {
        viewModelScope.launch {
            val result = if (member.id.isBlank()) members.createMember(member) else members.updateMember(member)
            if (handleResult(result)) {
                reload()
                _memberEditResult.emit((result as SuccessResult).data)
            }
        }
    }

    /**
     * Starts removing the member and returns true; memberEditResult follows once it is gone. False
     * for a member not stored yet (blank id): there is nothing to remove.
     */
    fun removeMember(member: Member): Boolean {
        if (member.id.isBlank()) return false
        viewModelScope.launch {
            if (handleResult(members.removeMember(member.id))) {
                removeMember(member.id)
                reload()
                _memberEditResult.emit(member)
            }
        }
        return true
    }

    fun enableProvisioning() {
        viewModelScope.launch { storage.applyOptInSettings(true) }
    }

    fun disableProvisioning() {
        viewModelScope.launch { storage.applyOptInSettings(false) }
    }

    private fun reload() {
        reloadTrigger.value++
    }

    /** True on success; a failure is shown through errorHandler and reported. */
    private suspend fun handleResult(result: Result<*>): Boolean {
        when (result) {
            is SuccessResult -> return true
            is NorvatorErrorResult -> _appMessageEvent.emit(AppMessageEvent(result.error.userCode, result.error.label))
            is ErrorResult -> playerStatsRepository.sendError(PlayerStatsContext.API, message = result.throwable.message)
        }
        _errorHandler.value = result.notificationLabel ?: ""
        return false
    }

    private fun <T, R> toViewState(result: Result<T>, mapper: (T) -> R): ViewState<R> = when (result) {
        is SuccessResult -> ViewState.Populated(mapper(result.data))
        is ErrorResult -> ViewState.ThrowableError(result.throwable)
        is NorvatorErrorResult -> ViewState.NorvatorError(result.error)
    }

    companion object {
        const val ACTION_CHOOSE_MEMBER_FORCED = "ACTION_CHOOSE_MEMBER_FORCED"
        private const val MODE_DEFAULT = 0
        private const val MODE_SELECTABLE = 1
        private const val MODE_CHOOSE_FORCED = 2
    }
}
