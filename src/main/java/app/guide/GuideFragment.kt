/*
 * Shows a TV guide screen by building a TvGuideView around a ChannelListViewModel and a
 * ChannelFilterViewModel and placing it in a container frame. In onViewCreated the guide view is
 * built, view model LiveData is forwarded to it for the view's lifetime, and broadcast intents
 * trigger reloads of reminders, favorites and recordings. The container's top margin follows the
 * toolbar height, waiting for the toolbar's layout if needed. onResume asks the view model to
 * download data using the view's selected filter, and onDestroyView detaches and drops view
 * references.
 */
package app.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import app.cache.DefaultViewModelFactoryProvider
import androidx.lifecycle.lifecycleScope
import app.filters.sheet.ChannelFilterViewModel
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.components.GuideComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.tvguide.slotmachine.ChannelListViewModel
import app.tvguide.slotmachine.TvGuideView
import app.ui.support.setMargins
import kotlinx.coroutines.launch

class GuideFragment : ComponentFragment<GuideComponent>() {

    private var content: FrameLayout? = null

    private var slotMachineGuideView: TvGuideView? = null
    private val viewModel: ChannelListViewModel by viewModels { DefaultViewModelFactoryProvider() }
    private val filterViewImpViewModel: ChannelFilterViewModel by viewModels { DefaultViewModelFactoryProvider() }

    /**
     * Needs the inflated fragment_guide layout, since it looks up both the container and the
     * coordinator layout in the given view.
     */
    private fun initSlotMachineView(view: View) {
        content = view.findViewById(R.id.fragment_container)
        viewModel.openPage(trackedName)
        slotMachineGuideView = TvGuideView(
            requireContext(),
            viewModel,
            translator = translator,
            flavorConstants = flavorConstants,
            filterViewImpViewModel = filterViewImpViewModel
        ).apply {
            attachTo(view.findViewById(R.id.coordinator_layout), content)
            setScrollTimeStampModel(viewModel.scrollTimeStampModel)
        }

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed, and
        // the safe calls skip updates once slotMachineGuideView is null.
        with(viewLifecycleOwner) {
            viewModel.channelsData.observe(this) { slotMachineGuideView?.render(it) }
            viewModel.dayButtonsState.observe(this) { slotMachineGuideView?.updateDayButtons(it) }
            viewModel.refreshList.observe(this) { slotMachineGuideView?.refreshAdapter() }
        }
        content?.addView(slotMachineGuideView)
    }

    private fun observeViewModelEvents() {
        with(viewLifecycleOwner) {
            viewModel.broadcastIntentMap.apply {
                // Each key yields its own LiveData from broadcastIntentMap, and a matching
                // broadcast triggers the matching reload; this@with is viewLifecycleOwner, not the
                // map.
                intentLiveData("app.norvator.tv.online.Reminder").observe(this@with) {
                    viewModel.loadReminders()
                }
                intentLiveData("favoritesChanged").observe(this@with) {
                    // Runs in the fragment's lifecycleScope, which is cancelled when the fragment
                    // itself is destroyed, not when only its view is.
                    lifecycleScope.launch {
                        viewModel.loadFavoriteChannels()
                    }
                }
                intentLiveData("app.norvator.tv.norvator.npvr.NpvrManager.RefreshNpvr").observe(this@with) {
                    viewModel.loadRecordings()
                }
            }
        }
    }

    private fun updateContentHeight() {
        content?.setMargins(top = toolbar?.height)
    }

    /**
     * True only while the guide view reports active filters, and false whenever no guide view
     * exists.
     */
    override val isFullscreenCapable: Boolean get() {
        super.isFullscreenCapable
        return slotMachineGuideView?.hasActiveFilters() ?: false
    }

    //region LIFECYCLE EVENT
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guide, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing children and references lets the guide view be released while the fragment
        // instance outlives its view.
        content?.removeAllViews()
        content = null
        slotMachineGuideView = null
    }

    override fun onPause() {
        slotMachineGuideView?.getCurrentChannelPosition()
        super.onPause()
    }


    override fun onResume() {
        // onResume follows onViewCreated, so the guide view normally exists here and its selected
        // filter is passed, or null if it does not.
        viewModel.downloadData(slotMachineGuideView?.getSelectedFilter())
        super.onResume()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSlotMachineView(view)
        observeViewModelEvents()
        // A toolbar that is laid out with no pending layout already has its final height, so the
        // margin is set at once.
        if (toolbar?.isLaidOut == true && toolbar?.isLayoutRequested == false) {
            updateContentHeight()
        } else {
            toolbar?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the margin is set only after the first
                    // toolbar layout and not on later ones.
                    view.removeOnLayoutChangeListener(this)
                    updateContentHeight()
                }
            })
        }
    }


    companion object {

    }
}
