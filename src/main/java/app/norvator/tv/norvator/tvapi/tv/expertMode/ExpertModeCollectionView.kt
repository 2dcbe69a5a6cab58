/*
 * Builds a tabbed pager of collection rows: bindTabs loads the tab list through a
 * CollectionTabsViewModel, installs a TabPagerAdapter whose pages are ExpertModeView rows, links
 * the TabLayout to the pager with a TabLayoutMediator and recolours tab titles on each layout
 * pass. The view model is created once and reused on later binds. It carries the selected tab and
 * the tab strip's scroll offset across detach and reattach: onDetachedFromWindow stores them and
 * the next successful load restores them. A null or empty tab list sets up no pages and reports
 * true to the caller's empty callback instead.
 */
package app.norvator.tv.norvator.tvapi.tv.expertMode

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.tv.comons.TabViewPagerLayout
import app.collection.ui.CollectionTabsViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.extensions.createViewScope
import kotlinx.coroutines.launch
import theme.R
import app.ui.support.addTabSelectionHighlight
import app.ui.support.applyTabTextAppearance
import app.ui.support.observeTabLayoutChanges

class ExpertModeCollectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : TabViewPagerLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var callback: ExpertModeView.ExpertModeListener? = null
    private var viewModel: CollectionTabsViewModel? = null
    /**
     * Kept so a repeated bind can detach the old mediator before attaching a new one.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Kept so a repeated bind removes the previous colouring listener rather than stacking a
     * second one.
     */
    private var tabColorListener: View.OnLayoutChangeListener? = null

    fun bindTabs(
        callback: ExpertModeView.ExpertModeListener,
        collectionKey: String?,
        collectionSlug: String?,
        viewLifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        shortAsset: ShortAsset,
        isEmptyListCallback: (Boolean) -> Unit
    ) {
        this.callback = callback
        // Reuses the view model from an earlier bind, otherwise obtains it from the given store
        // owner, so it lives as long as that owner and not as long as this view.
        val viewModel = viewModel ?: ViewModelProvider(viewModelStoreOwner, ExApplication.component.viewModelFactory()).get(CollectionTabsViewModel::class.java)
        viewModel.also { this.viewModel = it }

        createViewScope().launch {
            val tabs = this@ExpertModeCollectionView.viewModel?.loadCollectionTabs(collectionKey, collectionSlug)
            if (!tabs.isNullOrEmpty()) {
                val adapter = TabPagerAdapter(viewModelStoreOwner, viewLifecycleOwner, tabs, callback, shortAsset)
                viewPager.adapter = adapter
                // Swiping is off, so pages change only when a tab is selected through the
                // mediator.
                viewPager.isUserInputEnabled = false
                // Detaching first stops the previous mediator from still driving this pager
                // alongside the new one.
                tabLayoutMediator?.detach()
                TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, tabPos: Int ->
                    tab.text = getTabTitle(tabs, tabPos)
                }.also { tabLayoutMediator = it }.attach()
                setViewPagerDoOnLayoutAction(callback)

                // Highlight the selected tab, the others stay grey.
                tabColorListener?.let { tabLayout.removeOnLayoutChangeListener(it) }
                tabColorListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    for (position in 0 until tabLayout.tabCount) {
                        // With three tabs and the second selected, position 1 gets the brand
                        // colour and positions 0 and 2 get grey.
                        val color = if (tabLayout.selectedTabPosition == position) R.attr.st_brand_color else R.attr.st_grey_3_color
                        tabLayout.getTabAt(position)?.applyTabTextAppearance(color)
                    }
                }.also { tabLayout.addOnLayoutChangeListener(it) }
                // A single tab hides the strip, so a one-tab collection shows only its page.
                tabLayout.isVisible = tabLayout.tabCount > 1
                tabLayout.observeTabLayoutChanges()
                tabLayout.addTabSelectionHighlight()

                this@ExpertModeCollectionView.viewModel?.let {
                    tabLayout.getTabAt(it.lastTab)?.select()
                    tabLayout.scrollX = it.lastTabScrollX
                    // Passing false jumps straight to the saved page without animating through the
                    // pages in between.
                    viewPager.setCurrentItem(it.lastTab, false)
                }
            } else {
                isEmptyListCallback(true)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel?.apply {
            // The view model outlives this view, so the next bindTabs can reopen on this tab and
            // scroll offset.
            lastTab = tabLayout.selectedTabPosition
            lastTabScrollX = tabLayout.scrollX
        }
    }
}
