/*
 * Edits the single Member that the activity-scoped MembersViewModel exposes as memberToEdit.
 * onViewCreated copies that member into the nickname field and kids switch and wires the back,
 * save, remove and avatar controls. Saving validates the trimmed nickname, writes the name and
 * kids flag onto memberToEdit and calls viewModel.saveMember; the editor only closes once
 * memberEditResult emits and finishEditing runs. Avatar choices arrive through the chosenAvatar
 * flow, which updates memberToEdit.icon and the avatar view. An id of "0" and a blank id each
 * change which controls are shown and which labels are used.
 */
package app.norvator.tv.norvator.tvapi.members

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.transition.ChangeBounds
import androidx.transition.ChangeClipBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet
import app.cache.DefaultViewModelFactoryProvider
import app.cache.addKeyboardVisibilityListener
import app.cache.removeKeyboardVisibilityListener
import app.config2.FeatureConfig
import app.deeplink.backAndTitleSpace
import app.di2.Translator
import res.LayoutIds
import app.di3.StringIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.members.MembersViewModel
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.tvapi.view.MemberAvatar
import app.ui.support.setCloseOrBackDescription
import app.ui.support.setTextAppearanceRes
import app.ui.support.setTransitionNameCompat
import app.util2.AppUtils
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.FontImageView
import java.util.regex.Pattern
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Only this constructor sets isFromSettings, and show always builds the fragment with the default
 * false.
 */
class MemberEditorFragment(private val isFromSettings: Boolean = false) : Fragment(ViewIds2.fragmentMemberEditor) {

    /**
     * Set in onAttach and removed in onDetach on the activity; the instance is kept so the same
     * listener can be unregistered.
     */
    private var keyboardVisibilityListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Filled by ExApplication.component.inject in onCreate, so it must not be read before that
     * point.
     */
    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var flavorConstants: FeatureConfig

    /**
     * All view fields are assigned in bindViews and read only through safe calls, so a view
     * missing from the layout leaves that control inert instead of crashing.
     */
    private var memberAvatar: MemberAvatar? = null
    private var back: FontImageView? = null
    private var save: MaterialButton? = null
    private var nicknameInput: TextInputLayout? = null
    private var nickname: TextInputEditText? = null
    private var isKids: SwitchMaterial? = null
    private var removeMember: MaterialButton? = null
    private var divider: View? = null
    private var memberEdit: FontImageView? = null
    private var title: AppCompatTextView? = null
    private var memberNickname: AppCompatTextView? = null
    private var memberLimitation: AppCompatTextView? = null
    /**
     * Assigned in onViewCreated; saveMember, showRemoveConfirmation and applyLabels read it and
     * would throw if called earlier.
     */
    private lateinit var memberToEdit: Member
    /**
     * Scoped to the activity through ownerProducer, so the same instance survives this fragment
     * and is shared with other fragments of that activity. Because of this, the chosen avatar is
     * cleared explicitly whenever the editor is left.
     */
    private val viewModel: MembersViewModel by viewModels(ownerProducer = { requireActivity() }, factoryProducer = { DefaultViewModelFactoryProvider() })

    /**
     * Keeps focus in step with the keyboard: hiding the keyboard clears focus from the nickname
     * field and showing it requests focus again.
     */
    private fun onKeyboardVisibilityChanged(visible: Boolean) {
        if (!visible) {
            nickname?.clearFocus()
        } else {
            nickname?.requestFocus()
        }
    }

    private fun bindViews(fragmentView: View) {
        back = fragmentView.findViewById(ViewIds.back)
        save = fragmentView.findViewById(ViewIds.save)
        memberAvatar = fragmentView.findViewById(ViewIds.memberAvatar)
        memberNickname = fragmentView.findViewById(ViewIds.memberNickname)
        nicknameInput = fragmentView.findViewById(ViewIds.nicknameInput)
        isKids = fragmentView.findViewById(ViewIds.isKids)
        removeMember = fragmentView.findViewById(ViewIds.removeMember)
        divider = fragmentView.findViewById(ViewIds.divider)
        nickname = fragmentView.findViewById(ViewIds.nickname)
        memberEdit = fragmentView.findViewById(ViewIds.memberEdit)
        memberLimitation = fragmentView.findViewById(ViewIds.memberLimitation)
        title = fragmentView.findViewById(ViewIds.title)
    }

    /**
     * Runs on each memberEditResult emission. It sets the result, pops the editor, then resets the
     * chosen avatar so the next editor opened from this view model starts without it.
     */
    private fun finishEditing() {
        setMemberResult(requireActivity(), null)
        exitEditor()
        viewModel.clearChosenAvatar()
    }

    private fun exitEditor() {
        // Pops the back stack entry that show adds, so the replace is reversed and the shared
        // element return transition can play.
        requireActivity().onBackPressed()
    }

    private fun showRemoveConfirmation() {
        // translateAsync suspends, so the title, message and both button labels are resolved
        // inside the coroutine before the dialog is built and shown.
        lifecycleScope.launch {
            val removeMemberTitle =
                translator.translateAsync("sg.ui.osd.member.remove.title", memberToEdit.name)
            val removeMeberDesc =
                translator.translateAsync("sg.ui.osd.member.remove.desc")

            androidx.appcompat.app.AlertDialog.Builder(
                    requireContext(), StringIds.alertDialogTheme)
                    .setTitle(removeMemberTitle)
                    .setMessage(removeMeberDesc)
                    .setPositiveButton(translator.translateAsync("sg.ui.action.yes")) { _, _ ->
                        if (!viewModel.removeMember(memberToEdit)) {
                            setMemberResult(requireActivity(), null)
                            exitEditor()
                            viewModel.clearChosenAvatar()
                        }
                    }
                    .setNegativeButton(translator.translateAsync("sg.ui.action.no"), null)
                    .create().show()
        }
    }

    /**
     * A blank message disables the error state, which is how the watcher below clears a stale
     * "name required" error as soon as the text changes.
     */
    private fun showNicknameError(errorMessage: String) {
        nicknameInput?.apply {
            isErrorEnabled = errorMessage.isNotBlank()
            error = errorMessage
        }
    }

    private val nicknameWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            showNicknameError("")
        }
    }

    /**
     * After trimming, ".+" fails only for an empty string or for text containing a line
     * terminator, because "." does not match one by default. For example, "  " trims to "" and
     * shows the required error.
     */
    private val nicknamePattern: Pattern = Pattern.compile(".+")

    private fun saveMember() {
        val nicknameText: String = nickname?.text?.toString()?.trim() ?: ""
        val nicknameMatcher = nicknamePattern.matcher(nicknameText)

        if (nicknameMatcher.matches()) {
            // The length filter is installed after setText, so a preloaded name longer than 12
            // characters can still reach this point, and save then returns without any message.
            if (nicknameText.length > MAX_MEMBER_NAME_LENGTH) {
                return
            }

            nickname?.let {
                AppUtils.hideKeyboard(it)
            }
            memberToEdit.name = nicknameText

            // For an existing member (non-blank id), the event fires only when the switch is on
            // and differs from the stored flag: stored false with the switch on logs it, while
            // stored true with the switch on does not. For a new member, it fires whenever the
            // switch is on.
            if (memberToEdit.id.isNotBlank()) {
                if (isKids != null && memberToEdit.kids != isKids?.isChecked) {
                    if (isKids?.isChecked == true) {
                        viewModel.tracker.eventMember("members_member_kids_switched")
                    }
                }
            } else {
                if (isKids?.isChecked == true) {
                    viewModel.tracker.eventMember("members_member_kids_switched")
                }
            }

            // A missing switch view saves kids as false.
            memberToEdit.kids = isKids?.isChecked ?: false

            // Saving does not leave the screen by itself; the exit waits for memberEditResult.
            viewModel.saveMember(memberToEdit)
            viewModel.clearChosenAvatar()
        } else {
            lifecycleScope.launch {
                val errorMessage =
                    translator.translateAsync("sg.ui.member.name.required")
                showNicknameError(errorMessage)
            }
        }
    }

    private fun showAvatar(icon: MemberIcon) {
        memberAvatar?.setAvatar(icon.url)
    }

    /**
     * isNewMember comes from a blank id. Member "0" also shows the limitation text; that view's
     * visibility is never reset, so it stays hidden for other ids if the layout hides it by
     * default.
     */
    private fun applyLabels(isNewMember: Boolean) {
        lifecycleScope.launch {
            if (memberToEdit.id == "0") {
                memberLimitation?.run {
                    visibility = View.VISIBLE
                    text = translator.translateAsync("sg.ui.member.default.desc")
                }
            }
            title?.let { titleView -> titleView.text = translator.translateAsync(if (isNewMember) "sg.ui.member.new" else "sg.ui.member.edit") }
            save?.let { it.text = translator.translateAsync("sg.ui.action.save") }
            nicknameInput?.let { it.hint = translator.translateAsync("sg.ui.member.name") }
            isKids?.let { it.text = translator.translateAsync("sg.ui.member.kids") }
            removeMember?.let { it.text = translator.translateAsync("sg.ui.member.remove") }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        keyboardVisibilityListener = requireActivity().addKeyboardVisibilityListener(::onKeyboardVisibilityChanged)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate and before anything reads translator or
        // flavorConstants.
        ExApplication.component.inject(this)
        // Postponed until onViewCreated has given the avatar and edit views their transition
        // names. Otherwise the shared elements passed to show would find no match.
        postponeEnterTransition()
        if (isFromSettings) {
            // Only editors built with isFromSettings = true prepare the filtered icons; show never
            // does.
            viewModel.ensureFilteredIcons()
        }
        val duration = requireContext().resources.getInteger(LayoutIds.transitionDuration).toLong()
        // One TransitionSet, timed from resources, serves as both the enter and return shared
        // element transition, so opening and closing animate identically.
        val changeTransform = TransitionSet().apply {
            this.duration = duration
            interpolator = FastOutSlowInInterpolator()
            addTransition(ChangeBounds())
            addTransition(ChangeClipBounds())
            addTransition(ChangeTransform())
        }
        sharedElementEnterTransition = changeTransform
        sharedElementReturnTransition = changeTransform
        super.onCreate(savedInstanceState)
    }

    override fun onDetach() {
        // requireActivity on the next line throws when activity is null, so this guard only
        // protects the avatar reset.
        if (activity != null) {
            viewModel.clearChosenAvatar()
        }
        keyboardVisibilityListener?.let { requireActivity().removeKeyboardVisibilityListener(it) }
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews(view)

        memberToEdit = viewModel.memberToEdit
        // Seeds the chosen avatar with the member's current icon. The collector below skips
        // tracking when isInitialAvatar reports true.
        viewModel.selectAvatar(memberToEdit.icon)

        back?.let { fontImageView ->
            fontImageView.setOnClickListener {
                exitEditor()
            }
            fontImageView.setCloseOrBackDescription(translator)
        }
        save?.setOnClickListener {
            saveMember()
        }
        // Member "0" hides divider, remove and kids switch; a blank id (new member) hides only
        // remove; any other id gets a remove button that asks for confirmation.
        if (memberToEdit.id == "0") {
            divider?.visibility = View.GONE
            removeMember?.visibility = View.GONE
            isKids?.visibility = View.GONE
        } else {
            if (memberToEdit.id.isBlank()) {
                removeMember?.visibility = View.GONE
            } else {
                removeMember?.setOnClickListener {
                    showRemoveConfirmation()
                }
            }
        }
        // Labels are filled asynchronously, so they may briefly show the layout's own text.
        applyLabels(memberToEdit.id.isBlank())

        view.findViewById<ConstraintLayout>(ViewIds.avatarContainer)?.apply {
            postRoleAccessibility(AccessibilityRole.BUTTON)
            contentDescription = translator.translateArgs("sg.ui.tooltip.member_editor.new_avatar")
        }
        view.findViewById<AppCompatTextView>(ViewIds.memberNickname)?.run {
            // The separate nickname label is hidden for every member; the name is edited only in
            // the input field.
            visibility =  View.GONE
        }
        view.findViewById<MemberAvatar>(ViewIds.memberAvatar)?.run {
            setOnClickListener {
                // Opens the picker in ViewIds.container through the parent fragment manager,
                // replacing this editor's container.
                AvatarPickerFragment.show(
                        parentFragmentManager,
                        ViewIds.container)
            }
        }

        showAvatar(memberToEdit.icon)

        nickname?.run {
            setText(memberToEdit.name)
            requestFocus()
            addTextChangedListener(nicknameWatcher)
            // ControlCharFilter runs before the 12-character limit. Both apply only to later
            // edits, not to the name already set above.
            filters = arrayOf<InputFilter>(ControlCharFilter(), InputFilter.LengthFilter(MAX_MEMBER_NAME_LENGTH))
            AppUtils.showKeyboard(this)
        }
        isKids?.run {
            isChecked = memberToEdit.kids
        }

        // Collection starts only once the view lifecycle has reached RESUMED.
        val chosenAvatar = viewModel.chosenAvatar
        val avatarOwner = viewLifecycleOwner
        // The collector is created LAZY and started inside withResumed, so collection begins at
        // the first RESUMED state. Being a child of the view lifecycle scope, it is cancelled when
        // the view is destroyed, but it is not stopped on pause.
        avatarOwner.lifecycleScope.launch {
            val collectJob = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                chosenAvatar.collect {
                    if (it.url.isNotBlank() && !viewModel.isInitialAvatar()) {
                        viewModel.tracker.eventMember("members_member_avatar_id", it.url)
                    }
                    // Writing the icon onto memberToEdit is what makes a new avatar part of the
                    // next saveMember call.
                    memberToEdit.icon = it
                    showAvatar(it)
                }
            }
            avatarOwner.withResumed { collectJob.start() }
        }

        // Same lazy start-on-resume pattern as the avatar collector; any emission closes the
        // editor.
        val memberEditResult = viewModel.memberEditResult
        val resultOwner = viewLifecycleOwner
        resultOwner.lifecycleScope.launch {
            val collectJob = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                memberEditResult.collect {
                    finishEditing()
                }
            }
            resultOwner.withResumed { collectJob.start() }
        }

        // Names are the id plus a suffix, for example id "7" gives "7avatar" and "7edit". They
        // must equal the transition names of the views passed to show, and the postponed
        // transition is released only after both are set.
        memberAvatar?.run { setTransitionNameCompat(memberToEdit.id + "avatar") }
        memberEdit?.run { setTransitionNameCompat(memberToEdit.id + "edit") }
        startPostponedEnterTransition()

        title?.apply {
            // With left alignment enabled, the title is re-anchored between the back icon and the
            // save button and left-aligned. This happens only when both views exist and the layout
            // params are ConstraintLayout params.
            if (flavorConstants.toolbarLogoAndTitleLeftAlignment) {
                (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                    back?.id?.let { backIconId ->
                        save?.id?.let { saveId ->
                            params.marginStart = context.backAndTitleSpace
                            params.startToEnd = backIconId
                            params.endToStart = saveId
                            layoutParams = params
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            setTextAppearanceRes(StringIds.toolbarTitleAppearance)
                        }
                    }
                }
            }
        }
    }

    // Rejects input containing surrogate (e.g. emoji) or other symbol characters.
    private inner class ControlCharFilter : InputFilter {
        /**
         * Returning "" drops the whole inserted chunk if any character matches, while null keeps
         * the source unchanged. For example, pasting "ab" followed by an emoji (a surrogate pair)
         * inserts nothing at all.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            for (index in start until end) {
                when (Character.getType(source[index])) {
                    Character.SURROGATE.toInt(), Character.OTHER_SYMBOL.toInt() -> return ""
                }
            }
            return null
        }
    }

    companion object {
        /**
         * Shared by the input length filter and the check in saveMember.
         */
        private const val MAX_MEMBER_NAME_LENGTH = 12

        /**
         * Used as both the fragment tag and the back stack entry name.
         */
        val TAG: String? = MemberEditorFragment::class.simpleName

        /**
         * Each shared view is registered under its own transition name, or "" when it has none.
         * The commit is skipped when the manager is already destroyed, and the transaction is then
         * discarded.
         */
        fun show(fm: FragmentManager, containerId: Int, sharedAvatar: View? = null, sharedEdit: View? = null): Unit {
            val transaction = fm.beginTransaction()
            transaction.replace(containerId, MemberEditorFragment(), TAG)
            sharedAvatar?.let {
                transaction.addSharedElement(it, ViewCompat.getTransitionName(it) ?: "")
            }
            sharedEdit?.let {
                transaction.addSharedElement(it, ViewCompat.getTransitionName(it) ?: "")
            }
            transaction.addToBackStack(TAG)
            if (!fm.isDestroyed) {
                transaction.commit()
            }
        }
    }
}
