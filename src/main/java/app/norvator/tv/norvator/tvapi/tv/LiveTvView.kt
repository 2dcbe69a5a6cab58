/*
 * Shows live TV collections as swipeable tabs, with a tab strip kept in step with a view pager,
 * and forwards clicks and program requests between the page adapter, a LiveTvViewModel and an
 * AssetListener. bind obtains the view model, observes its collection rows and, for each emission
 * with collections, builds the tabs and then bindCollections wires the adapter, tab titles,
 * analytics and the restored tab. A separate coroutine watches translation events and clears
 * cached tabs and paging data when the language changes. onDetachedFromWindow saves the selected
 * tab and scroll offset into the view model so the next bind can restore them. setInPlayerMode
 * must be called before the rows arrive, because the flag is read only when the adapter is built.
 */
package app.norvator.tv.norvator.tvapi.tv

import app.amplitude.UserPreferences
import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.tv.comons.TabViewPagerLayout
import app.cache.AppServiceLocator
import app.ui.channels.ChannelsAdapter
import com.google.android.material.tabs.TabLayoutMediator
import app.extensions.createViewScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.livetv.AdapterType2
import app.livetv.AssetListener
import app.livetv.LiveTvViewModel
import app.livetv.isUserInputEnabled
import app.ui.support.addTabSelectionHighlight
import app.ui.support.findViewHolderAt
import app.ui.support.observeTabLayoutChanges
import app.data.AssetPagingViewModel
import app.data.LiveTvCollectionView
import app.data.LiveTvViewHolder
import app.data.TabListAdapter
import app.tracking.EventTracker

class LiveTvView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : TabViewPagerLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var viewModel: LiveTvViewModel? = null
    private var liveTvCallback: AssetListener? = null
    private var amplitudeParamsInterface: UserPreferences? = null
    /**
     * Routes adapter events through the nullable fields, so after detach clears liveTvCallback,
     * clicks and height changes are dropped until bind runs again.
     */
    private val adapterCallback = object : ChannelsAdapter.ChannelCallback {
        override fun onRequestPrograms(channelId: String) {
            // Programs are requested only when the view model resolves the channel id to an index;
            // a null index or a missing view model does nothing.
            viewModel?.indexOfChannel(channelId)?.let { channelIndex ->
                viewModel?.updateChannelPrograms(channelIndex, channelId)
            }
        }

        override fun onAssetClicked(asset: ShortAsset) {
            liveTvCallback?.onAssetClick(asset)
        }

        override fun onAssetLongClicked(asset: ShortAsset) {
            liveTvCallback?.onAssetInfo(asset)
        }

        override fun isRestartEnabled(): Boolean {
            // With no view model yet, restart is reported as disabled.
            return viewModel?.isFlavorEnabled ?: false
        }

        override fun onHeightChanged(height: Int) {
            liveTvCallback?.onHeightChanged(height)
        }

        // Selecting a channel is handled exactly like clicking that channel's asset.
        override fun onChannelSelected(model: BouquetChannelModel) {
            liveTvCallback?.onAssetClick(model.channelAsset)
        }
    }
    private var isInPlayerMode = false
    private var tabLayoutMediator: TabLayoutMediator? = null
    private val amplitudeAnalytics: EventTracker
        get() {
            return AppServiceLocator.flavorConstants
        }

    private fun bindCollections(
        collectionRows: LibraryCollectionRows,
        viewLifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        adapterType: AdapterType2,
        doOnEmptyState: (String?, Boolean) -> Unit
    ) {
        // Without a view model or its generated tabs, nothing is rebound and doOnEmptyState is not
        // called.
        val tabs = viewModel?.generatedTabs ?: return
        // An empty tab list reports the no-results text with true and skips all wiring; a
        // non-empty one reports null with false, so the caller can hide an earlier empty state.
        if (tabs.isEmpty()) {
            val noResultsText: String? = viewModel?.translator?.translateArgs("sg.ui.search.no_results.short")
            doOnEmptyState(noResultsText, true)
            return
        } else {
            doOnEmptyState(null, false)
        }

        viewPager?.apply {
            adapter = TabListAdapter(
                tabs,
                adapterCallback,
                viewModelStoreOwner,
                viewLifecycleOwner,
                collectionRows.imageType,
                adapterType,
                isInPlayerMode,
                amplitudeParamsInterface,
            )
            // Whether the pager can be swiped depends on the adapter type.
            setUserInputEnabled(adapterType.isUserInputEnabled())
        }

        // A mediator from an earlier bind is detached, so mediators do not pile up.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = getTabTitle(tabs, position)
        }.also { it.attach() }

        setViewPagerDoOnLayoutAction(adapterCallback)

        tabLayout.observeTabLayoutChanges()

        // The tab name falls back from the tab key to the row key to the row label; an index
        // outside the tabs gives null, and no event is sent.
        val sendEventWithIndex={ index:Int->
            val tabName = tabs.getOrNull(index)?.let {
                it.key ?: it.collectionRow?.key ?: it.collectionRow?.label
            }
            if (tabName != null) {
                amplitudeAnalytics.eventOptionChanged(tabName)
            }
        }

        tabLayout.addTabSelectionHighlight(true){ index->
            sendEventWithIndex.invoke(index)
        }
        // The restored tab's event is sent only on the first bind for this view model, since the
        // flag stays true afterwards; selection, strip scroll and page are still restored on every
        // bind.
        viewModel?.let { vm ->
            if (!vm.isEventSentFromRestore) {
                sendEventWithIndex.invoke(vm.lastTab)
            }
            vm.isEventSentFromRestore = true
            tabLayout.getTabAt(vm.lastTab)?.select()
            tabLayout.scrollX = vm.lastTabScrollX
            // The page is set without smooth scrolling, so restoring does not animate through the
            // pages in between.
            viewPager.setCurrentItem(vm.lastTab, false)
        }
    }

    fun bind(
        viewModelStoreOwner: ViewModelStoreOwner,
        viewLifecycleOwner: LifecycleOwner,
        adapterType: AdapterType2,
        liveTvCallback: AssetListener,
        amplitudeParamsInterface: UserPreferences?,
        doOnEmptyState: (String?, Boolean) -> Unit = {_,_ ->  }
    ) {
        this.liveTvCallback = liveTvCallback
        this.amplitudeParamsInterface = amplitudeParamsInterface
        // A view model kept from an earlier bind is reused; only the first bind asks the provider,
        // which scopes it to the given store owner.
        val viewModel = this.viewModel
            ?: ViewModelProvider(
                viewModelStoreOwner,
                ExApplication.component.viewModelFactory()
            ).get(LiveTvViewModel::class.java)
        this.viewModel = viewModel
        // When rows or their collections are null the observer returns before binding; otherwise
        // tabs are built first, because bindCollections reads generatedTabs.
        viewModel.mutableCollectionRows?.observe(viewLifecycleOwner) { rows ->
            this.viewModel?.let { vm ->
                rows?.collections?.let {
                    vm.buildTabs(it)
                } ?: return@observe
            }
            this.bindCollections(rows!!, viewLifecycleOwner, viewModelStoreOwner, adapterType, doOnEmptyState)

        }
        collectChannelFlow(liveTvCallback, viewModelStoreOwner)
    }

    private fun collectChannelFlow(
        liveTvCallback: AssetListener,
        viewModelStoreOwner: ViewModelStoreOwner
    ) {
        createViewScope().launch {
            viewModel?.apply {
                // collectLatest cancels handling of an older language code when a newer one
                // arrives; the first emission only records the code, since currentLangCode starts
                // out null.
                newTranslationsEvent.collectLatest {
                    // A changed language drops the built tabs and cached data and asks for a reload
                    if(currentLangCode!=null && currentLangCode != it){
                        // For example, "en" followed by "de" clears the tabs and paging flows and
                        // calls onRetry, then stores "de"; a repeated "de" changes nothing.
                        viewModel?.generatedTabs?.clear()
                        ViewModelProvider(
                            viewModelStoreOwner,
                            ExApplication.component.viewModelFactory()
                        )[AssetPagingViewModel::class.java].clearFlows()
                        liveTvCallback.onRetry()
                    }
                    currentLangCode = it
                }
            }
        }
    }

    /**
     * Only stores the flag; an adapter that already exists keeps the value it was built with.
     */
    fun setInPlayerMode(isInPlayerMode: Boolean) {
        this.isInPlayerMode = isInPlayerMode
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Saved values are read back by bindCollections on the next bind.
        viewModel?.lastTab = tabLayout.selectedTabPosition
        viewModel?.lastTabScrollX = tabLayout.scrollX
        liveTvCallback = null
        amplitudeParamsInterface = null
    }

    fun scrollToProgram(channelId: String, programId: String) {
        // Only the view holder at page 0 is checked, and its item view must be a
        // LiveTvCollectionView; otherwise the call has no effect.
        createViewScope().launch {
          (viewPager.findViewHolderAt(0) as LiveTvViewHolder?)?.itemView?.let{
              (it as? LiveTvCollectionView)?.scrollToProgram(channelId, programId)
          }
        }
    }
}
