/*
 * Shows a grid of avatars from the activity-scoped MembersViewModel and lets the user pick one.
 * show pushes the fragment onto the back stack. onCreateView injects the translator, and
 * onViewCreated wires the shared view model, the toolbar, the grid and the icon observer. Picking
 * an avatar writes it to the view model, marks it as not the initial avatar and pops back, so the
 * choice outlives this fragment.
 */
package app.norvator.tv.norvator.tvapi.members

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.ratio.SpacingItemDecoration
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.members.MembersViewModel
import res.R
import app.di2.Translator
import tv.norvator.norvator_components.R as ComponentsR

class AvatarPickerFragment : Fragment() {

    @Inject
    lateinit var translator: Translator

    private lateinit var viewModel: MembersViewModel

    /**
     * The listener relies on viewModel having been set in onViewCreated before any click arrives.
     */
    private val avatarAdapter = MemberAvatarAdapter(object : MemberAvatarAdapter.OnAvatarClickListener {
        override fun onAvatarClicked(memberIcon: MemberIcon) {
            viewModel.setChosenAvatar(memberIcon)
            viewModel.setInitialAvatar(false)

            parentFragmentManager.popBackStack()
        }

    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection has to run here, before onViewCreated reads translator.
        ExApplication.component.inject(this)
        return inflater.inflate(R.layout.fragment_avatar_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        val viewModelFactory = ExApplication.component.viewModelFactory()
        // Scoping to the activity rather than to this fragment shares one MembersViewModel with
        // the activity's other fragments, which is how the chosen avatar survives popBackStack.
        viewModel = ViewModelProvider(activity, viewModelFactory).get(MembersViewModel::class.java)

        val topComponentToolbar = view.findViewById<TopComponentToolbar>(R.id.toolbar)
        topComponentToolbar?.setupBackButton { onBackClick(it) }

        // translate is called inside a coroutine tied to the fragment's lifecycle, and the title
        // is set once it returns.
        lifecycleScope.launch {
            topComponentToolbar?.setTitle(translator.translate("sg.ui.member.avatar"))
        }

        view.findViewById<RecyclerView>(R.id.avatar_list)?.let {

            // config grid
            val context = requireContext()
            // The column count comes from an integer resource, so resource qualifiers can vary it.
            val gridCount = context.resources.getInteger(R.integer.avatar_grid_columns)

            it.layoutManager = GridLayoutManager(context, gridCount)

            // add decoration
            val spacer = this.requireContext().resources.getDimensionPixelSize(ComponentsR.dimen.grid_spacing)
            it.addItemDecoration(SpacingItemDecoration(spacer, recyclerView = it))

            it.adapter = avatarAdapter
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even if the
        // fragment itself is still alive.
        viewModel.filteredMemberIcons.observe(viewLifecycleOwner) {
            renderState(view, it)
        }
    }

    private fun onBackClick(view: View) {
        parentFragmentManager.popBackStack()
    }

    private fun renderState(view: View, state: ViewState<*>) {
        view.findViewById<ContentLoadingProgressBar>(R.id.loading_progress)?.let {
            // The progress bar shows only in Loading, and every other state hides it.
            it.visibility = when (state) {
                is ViewState.Loading -> View.VISIBLE
                else -> View.GONE
            }
        }
        // Populated data is cast unchecked to List<MemberIcon>. Error states are only logged, and
        // the grid keeps whatever avatars it already had.
        when (state) {
            is ViewState.Populated<*> -> (state.data as List<MemberIcon>).let {
                avatarAdapter.setAvatars(it)
            }
            is ViewState.NorvatorError -> Log.d(TAG, "NorvatorError: ${state.norvatorError}")
            is ViewState.ThrowableError -> Log.d(TAG, "ThrowableError: ${state.throwable}")
            else -> {}
        }
    }

    companion object {
        private val TAG = AvatarPickerFragment::class.simpleName
        val tag get() = TAG

        @JvmStatic
        fun show(fm: FragmentManager, containerIdRes: Int) {
            val transaction = fm.beginTransaction()
            // The same tag names both the fragment and the back stack entry. Going back undoes the
            // replace and restores what the container held before.
            transaction.replace(containerIdRes, AvatarPickerFragment(), tag)
            transaction.addToBackStack(tag)
            // When the manager is already destroyed, the transaction is dropped rather than
            // committed.
            if (!fm.isDestroyed) {
                transaction.commit()
            }
        }
    }
}
