/*
 * Shows the member list in a grid and switches it between two modes based on the lowest bit of the
 * activity-scoped view model's mode. Setup runs from onViewCreated and relies on the preferences
 * injected in onCreateView. Mode changes flow through a LiveData observer into updateLayout, which
 * crossfades the toolbar and logo and resets scrolling. Screen state is collected only once the
 * view is resumed: a populated state rebinds the adapter, and either error state finishes the
 * activity. Taps in the list either open the member editor or pass the chosen member id back and
 * close the activity.
 */
package app.norvator.tv.norvator.tvapi.members

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.config.AppPreferences
import app.ratio.SpacingItemDecoration
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import app.members.MembersViewModel
import app.resources2.IntegerIds
import res.LayoutIds
import app.di3.ViewIds
import app.di2.Translator
import tv.norvator.norvator_components.DimenRes
import app.cache.DefaultViewModelFactoryProvider
import kotlin.coroutines.EmptyCoroutineContext

internal class MembersFragment : Fragment() {

    companion object Launcher {

        @JvmStatic
        fun show(fm: FragmentManager, @IdRes containerIdRes: Int) {
            with(fm.beginTransaction()) {
                replace(containerIdRes, MembersFragment())
                // If the manager is already destroyed, the transaction is never committed and is
                // simply discarded; commit() schedules the replacement rather than running it
                // immediately.
                if (!fm.isDestroyed) commit()
            }
        }

        private val TAG = MembersFragment::class.simpleName
    }

    /**
     * Scoping to requireActivity() means fragments of the same host activity that request this
     * view model with the activity as owner receive the same instance, so the member chosen for
     * editing stays available after this fragment is replaced.
     */
    private val viewModel by viewModels<MembersViewModel>(ownerProducer = { requireActivity() }) { DefaultViewModelFactoryProvider() }
    /**
     * Injected in onCreateView, so it must not be read before that point; setupViews first uses it
     * from onViewCreated.
     */
    @Inject lateinit var sharedPrefs: AppPreferences

    private var recycler_view: RecyclerView? = null
    private var toolbar: TopComponentToolbar? = null
    private var logo_layout: ConstraintLayout? = null
    private var display_switch: SwitchCompat? = null
    private var progressBar: ContentLoadingProgressBar? = null
    private var display_switch_container: ConstraintLayout? = null
    private var logo: ImageView? = null
    private var display_switch_label: TextView? = null
    private var display_switch_subtitle: TextView? = null

    /**
     * Throws a NullPointerException if the mode LiveData holds no value yet. For example, mode 2
     * gives 2 and 1 = 0, which returns true, while mode 3 gives 1, which returns false.
     */
    private fun isEditMode(): Boolean {
        // edit mode while the lowest bit of the mode is unset
        return (viewModel.getMode().value!! and 1) != 1
    }

    private fun finishWithMemberId(memberId: String) {
        requireActivity().apply {
            setMemberResult(this, memberId)
            finish()
        }
    }

    private val adapterCallback: MemberAdapter.MemberAdapterCallback = object : MemberAdapter.MemberAdapterCallback() {
        override fun getViewTypeProvider(): Translator {
            return viewModel.translator
        }

        override fun refresh() {
            viewModel.ensureFilteredIcons()
            viewModel.setMemberToEdit(null)
            MemberEditorFragment.show(parentFragmentManager, ViewIds.fragmentContainer)
        }

        override fun onMemberClicked(member: Member, sharedAvatar: View, sharedEdit: View) {
            viewModel.ensureFilteredIcons()
            viewModel.setMemberToEdit(member)
            MemberEditorFragment.show(parentFragmentManager, ViewIds.fragmentContainer, sharedAvatar, sharedEdit)
        }

        override fun onSelectMember(id: String) = finishWithMemberId(id)
    }

    private fun applyModel(adapter: MemberAdapter, layoutManager: GridLayoutManager, model: MemberAdapterModel) {
        // apply the different layoutManager's span count and the adapter model
        adapter.bindModel(model)
        layoutManager.spanCount = requireContext().resources.getInteger(IntegerIds.memberSpanCount)
    }

    private fun updateLayout(adapter: MemberAdapter, layoutManager: GridLayoutManager) {
        val isEditMode = isEditMode()
        // The callback receives the inverse of isEditMode(), so it is told true exactly when the
        // lowest mode bit is set.
        adapterCallback.setEditMode(!isEditMode)
        adapter.updateItems(true)
        val firstView = toolbar
        val secondView = logo
        if (firstView != null && secondView != null) {
            // When the bit is set, the logo fades out and the toolbar fades in; otherwise the
            // opposite happens. The two 150 ms phases make about 300 ms in total.
            if (!isEditMode) {
                crossfadeViews(firstView, secondView)
            } else {
                crossfadeViews(secondView, firstView)
            }
        }

        // reset positions in layoutManager and visibility of views
        layoutManager.scrollToPositionWithOffset(0, 0)
        display_switch_container?.isVisible = isEditMode
        display_switch_subtitle?.isVisible = isEditMode
    }

    /**
     * The second view fades out first, and only after that animation ends does swapViews remove it
     * and fade the first view in, so the two views are never visible together.
     */
    private fun crossfadeViews(shownView: View, hiddenView: View) {
        hiddenView.animate()
            .alpha(0f)
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(150)
            .withEndAction {
                swapViews(hiddenView, shownView)
            }
    }

    private fun swapViews(hiddenView: View, shownView: View) {
        hiddenView.visibility = View.GONE
        shownView.apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setInterpolator(FastOutSlowInInterpolator())
                .setDuration(150)
        }
    }

    private fun setupViews() {
        // The local value is true when the lowest mode bit is set, which matches how updateLayout
        // shows the toolbar instead of the logo.
        val isEditMode = !isEditMode()
        toolbar?.isVisible = isEditMode
        logo_layout?.isVisible = !isEditMode

        toolbar?.setupBackButton { requireActivity().onBackPressed() }

        val memberAdapter = MemberAdapter(adapterCallback)

        display_switch?.isChecked = sharedPrefs.displayMembersScreenAtEachStart
        // The switch writes every change straight to preferences, after its initial state has been
        // loaded from them.
        display_switch?.setOnCheckedChangeListener { _, isChecked -> sharedPrefs.displayMembersScreenAtEachStart = isChecked }
        display_switch?.contentDescription = adapterCallback.getViewTypeProvider().translate("sg.ui.tooltip.members_at_startup.toggle")

        // Runs in the fragment's lifecycle scope. The title and labels are set only after each
        // translation returns, and the adapter is attached to the list inside this coroutine.
        lifecycleScope.launch {
            toolbar?.let { it.title = viewModel.translator.translateAsync("sg.ui.member.manage") }
            recycler_view?.run {
                memberAdapter.updateItems(false)
                adapter = memberAdapter
            }
            display_switch_label?.let { it.text = viewModel.translator.translateAsync("sg.ui.member.choice.enable") }
            display_switch_subtitle?.let { it.text = viewModel.translator.translateAsync("sg.ui.member.choice.desc") }
        }

        // Starts with a single span; applyModel replaces it with the resource value whenever a
        // populated state arrives.
        val gridLayoutManager = GridLayoutManager(requireContext(), 1)
        recycler_view?.layoutManager = gridLayoutManager
        recycler_view?.let { it.addItemDecoration(SpacingItemDecoration(requireContext().resources.getDimensionPixelSize(DimenRes.itemSpacing), recyclerView = it)) }

        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when {
                    // Only position 0 in edit mode spans the whole row. For example, with a span
                    // count of 3 and mode 2, the first item takes 3 cells and every other item
                    // takes 1.
                    position != 0 || !isEditMode() -> 1
                    else -> gridLayoutManager.spanCount
                }
            }
        }

        // LiveData delivers its current value when the observer becomes active, so updateLayout
        // also runs once for the initial mode.
        viewModel.getMode().observe(viewLifecycleOwner) {
            updateLayout(memberAdapter, gridLayoutManager)
        }

        val localService = viewModel.getMemberModelViewState()
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // collecting starts once the view lifecycle is resumed
            val collectJob = launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
                localService.collect { viewState ->
                    progressBar?.isVisible = viewState is ViewState.Loading
                    when (viewState) {
                        is ViewState.Populated -> applyModel(memberAdapter, gridLayoutManager, viewState.data)
                        is ViewState.NorvatorError -> run {
                            requireActivity().finish()
                            Log.d(TAG, "NorvatorError: ${viewState.norvatorError}")
                        }
                        is ViewState.ThrowableError -> run {
                            requireActivity().finish()
                            Log.d(TAG, "ThrowableError: ${viewState.throwable}")
                        }
                        else -> Unit
                    }
                }
            }
            // withResumed waits until the view lifecycle is at least RESUMED and then starts the
            // collector.
            lifecycleOwner.withResumed { collectJob.start() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ExApplication.component.inject(this)
        return inflater.inflate(LayoutIds.membersFragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter so the list no longer holds it once the view is gone.
        recycler_view?.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar = view.findViewById(ViewIds.toolbar)
        logo_layout = view.findViewById(ViewIds.logoLayout)
        display_switch = view.findViewById(ViewIds.displaySwitch)
        recycler_view = view.findViewById(ViewIds.recyclerView)
        progressBar = view.findViewById(ViewIds.progressBar)
        display_switch_container = view.findViewById(ViewIds.displaySwitchContainer)
        logo = view.findViewById(ViewIds.logo)
        display_switch_label = view.findViewById(ViewIds.displaySwitchLabel)
        display_switch_subtitle = view.findViewById(ViewIds.displaySwitchSubtitle)
        // Must run after every view lookup, because setupViews reads these fields and only skips
        // views that are null.
        setupViews()
    }
}
