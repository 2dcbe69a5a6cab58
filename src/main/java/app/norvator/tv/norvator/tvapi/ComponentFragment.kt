/*
 * Hosts one navigation component's screen with a shared top toolbar, and builds the right fragment
 * subclass for a component type through its companion factories. The factories pack the component,
 * its sibling top components and any filter selections into the arguments bundle; readArguments
 * unpacks them in onCreate, and onViewCreated wires the toolbar from that state. Toolbar taps,
 * filter picks and owner-component lookups all end in FragmentNavigator calls on the parent
 * fragment manager, which replace this screen rather than change it in place. Subclasses that
 * implement EditModeCallback get an edit mode whose state this class keeps and restores.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import ad.AdBannerView
import app.assets.AssetsFragment
import app.library.collections.LibraryCollectionFragment as CollectionsFragment
import app.cache.finishAfterTransitionCompat
import components.R as ComponentsR
import app.debug.DeveloperDetailsFragment
import app.deeplink.getBrandColor
import app.deeplink.getCurrentPageId
import app.deeplink.getFragmentPageId
import devices.DevicesFragment
import io.reactivex.disposables.CompositeDisposable
import downloads.ui.DownloadQualityFragment
import downloads.ui.OfflineDownloadsFragment
import app.guide.GuideFragment
import inbox.InboxFragment
import app.inbox.message.InboxDetailsFragment
import app.library.LibraryFragment
import app.livetv.LiveTvFragment
import app.members.MembersSettingsFragment
import app.di.flavor.MobileDataFragment
import app.navigation.NavAssetFragment
import app.navbar.BaseActivity
import app.navbar.Enableable
import navbar.FallbackComponentFragment
import app.navbar.NavBarViewModel
import app.navbar.TvApiFilterView
import ui.offers.PackageOfferFragment
import app.di.factories2.PackageDetailsFragment
import app.parentalcontrol.ParentalControlFragment
import app.vallenor.ValleNorFragment
import resources.R
import rxextensions.addTo
import app.search.SearchFragment
import app.settings.SettingsFragment
import shorts.ShortsFragment
import app.storage.StorageFragment
import tracking.trackBack
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.norvator.tv.norvator.model.tvapi.getDeletable
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryFragment
import app.norvator.tv.norvator.tvapi.library.collection.LibraryCollectionFragment
import app.norvator.tv.norvator.tvapi.tv.TVApiSingleComponentActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Base fragment that represents a navigation component from the top tab bar.
 * It manages which component is currently shown and controls nested top-components navigation.
 *
 * @param T A [UiNavigation] that represents main fragment content.
 * */
open class ComponentFragment<T : UiNavigation> : BaseScreenFragment(), Enableable {

    /**
     * Read from the arguments in onViewCreated; when it is non-null, the toolbar gets the edit
     * action.
     */
    var deletableType: DeletableType? = null
        private set

    /**
     * Found by id in onViewCreated and set to null in onDestroyView, so it is null outside the
     * view lifecycle and whenever the layout has no such view.
     */
    protected var toolbar: TopComponentToolbar? = null
        private set
    protected var appBarLayout: AppBarLayout? = null

    /**
     * Colour resource that onViewCreated applies to the window's status bar; subclasses override
     * it to change that colour.
     */
    protected open val statusbarColorRes: Int = ComponentsR.color.background

    /**
     * Primary filter selection and its choices, restored from the arguments; selectFilter keeps
     * this pair as the primary filter once it is set.
     */
    private var currentFilterComponent: FilterComponent? = null
    private var filterComponents: List<FilterComponent>? = null

    /**
     * Secondary (day) filter selection and its choices; it only has meaning together with the
     * primary pair above.
     */
    private var currentSecondFilterComponent: FilterComponent? = null
    private var secondFilterComponents: List<FilterComponent>? = null

    /**
     * The secondary filter wins when both are set, because it is the narrower selection applied on
     * top of the primary one.
     */
    val activeFilterComponent: FilterComponent?
        get() = currentSecondFilterComponent ?: currentFilterComponent

    /**
     * Set only in readArguments when the "current_navigation_component" key exists; initToolbar
     * reads it, so any other arguments would leave it uninitialised.
     */
    private lateinit var otherTopComponents: List<NavigationComponent>
    private var ownerComponents: List<TopComponent>? = null

    /**
     * Current screen mode; only switchMode, applyModeState and restoreState change it, and
     * subclasses learn of it through EditModeCallback.setMode.
     */
    private var mode = ScreenMode.NORMAL
    private var editModeCallback: EditModeCallback? = null
    private var mainViewModel: NavBarViewModel? = null
    /**
     * Holds the translation subscription; onDestroyView clears it and leaves it usable, so a new
     * view can subscribe again.
     */
    private val disposables = CompositeDisposable()

    private var hasContentChanged = false
    /**
     * Keeps a strong reference to the click lambda because the toolbar only gets a WeakReference
     * to it; without this field the lambda could be collected and toolbar taps would do nothing.
     */
    private var onComponentClickListener: ((NavigationComponent, View) -> Unit)? = null

    private var isAttachedSingleComponentActivity = false

    /**
     * Lowercased name of the main component's type, e.g. DISCOVERY gives "discovery".
     */
    override val eventScreenName: String
        get() {
            return currentNavigationComponent.mainComponent.type.name.lowercase(Locale.getDefault())
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Recorded here so initToolbar can choose title and back-button behaviour before the view
        // exists.
        isAttachedSingleComponentActivity = context is TVApiSingleComponentActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so a "component_id" argument can trigger navigation to that
        // top component as soon as the fragment is created.
        readArguments()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The checked map is only written when the callback returns one; restoreState needs both
        // keys, so without a map the mode is not restored either.
        editModeCallback?.getCheckedState()?.run {
            outState.putSerializable(CHECKED_STATE_MAP, this)
        }
        outState.putSerializable(CHECKED_MODE, mode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.tv_api_toolbar)
        appBarLayout = view.findViewById(R.id.app_bar_layout)

        // The view model, translations and edit-mode callback are wired only when the layout has
        // the toolbar view.
        toolbar?.let {
            // Scoped to the activity, so every ComponentFragment in it shares one NavBarViewModel.
            mainViewModel = ViewModelProvider(
                requireActivity(),
                ExApplication.component.viewModelFactory()
            ).get(NavBarViewModel::class.java)

            // Translation updates reach the toolbar until onDestroyView clears the disposables;
            // errors are only printed.
            mainViewModel?.onTranslations?.let { translations ->
                translations.subscribe(
                    { translator ->
                        toolbar?.updateTranslator(translator)
                    },
                    { it.printStackTrace() }
                ).addTo(disposables)
            }

            if (arguments?.getBoolean("toolbar_invisibility") == true) {
                hideToolbar()
            }

            if (this is EditModeCallback) {
                editModeCallback = this
            }
        }

        // Without a navigation component there is nothing to build the toolbar from, so the edit
        // state and status bar colour are left untouched too.
        if (!hasNavigationComponent()) return

        val args = arguments
        deletableType = args?.getDeletable()

        // Init toolbar edit mode only if deletable flag is provided
        // or current fragment is OfflineDownloadsFragment
        val initEditMode = deletableType != null || this is OfflineDownloadsFragment
        initToolbar(initEditMode)
        // Applied on each view creation, so the screen shown last decides the status bar colour.
        requireActivity().window.statusBarColor =
            ContextCompat.getColor(view.context, statusbarColorRes)
    }


    private fun readArguments() {
        arguments?.run {
            if (containsKey("current_navigation_component")) {
                currentNavigationComponent = getParcelable("current_navigation_component")!!
                // Falls back to the current component's own top components when the caller passed
                // no list.
                otherTopComponents = getParcelableArrayList<NavigationComponent>(
                    "top_navigation_components"
                ) ?: currentNavigationComponent.topComponents
                getParcelable<FilterComponent>("current_filter_component")?.let {
                    currentFilterComponent = it
                }
                getParcelableArrayList<FilterComponent>("filter_components")?.let {
                    filterComponents = it
                }
                getParcelable<FilterComponent>("current_second_filter_component")?.let {
                    currentSecondFilterComponent = it
                }
                getParcelableArrayList<FilterComponent>("second_filter_components")?.let {
                    secondFilterComponents = it
                }
                // A "component_id" matching one of the current component's top components opens
                // that component at once, with the menu components as its siblings; an unknown id
                // opens nothing.
                getString("component_id")?.let {
                    val component =
                        currentNavigationComponent.topComponents.firstOrNull { component -> component.id == it }
                    component?.let {
                        openTopComponent(
                            it,
                            otherTopComponents = currentNavigationComponent.menuComponents
                        )
                    }
                }
            }
        }
    }

    private fun initToolbar(withEditMode: Boolean) {
        // The shared filter overlay is only set up when there are sibling top components to choose
        // from.
        val filterViewOrAssets = if (otherTopComponents.isNotEmpty()) {
            initTvApiFilterView()
        } else null

        // Weak references keep the click lambda from holding the overlay, the activity or this
        // fragment alive after the view is destroyed.
        val filterViewRef = WeakReference(filterViewOrAssets)
        val baseActivityRef = WeakReference(activity as? BaseActivity)

        val weakSelf = WeakReference<ComponentFragment<*>>(this)
        val self = this
        onComponentClickListener = { tappedComponent, sourceView ->
            val currentWeakSelf = weakSelf.get()
            if (currentWeakSelf != null) {
                // With more than one TOP or BOTTOM sibling, a tap on a TOP item opens the overlay
                // list instead of navigating; the chosen item goes to handleComponentClick.
                if (currentWeakSelf.getTopAndBottomComponents().size > 1 && tappedComponent.location == ComponentLocation.TOP) {
                    filterViewRef.get()?.showNavigation(
                        currentWeakSelf.currentNavigationComponent,
                        currentWeakSelf.getTopAndBottomComponents(),
                    ) { selectedComponent ->
                        handleComponentClick(weakSelf, sourceView, selectedComponent)
                    }
                } else if (tappedComponent.mainComponent.type == ComponentType.CAST) {
                    // The cast item opens the cast dialog and never navigates.
                    baseActivityRef.get()?.attachCastDialog()
                } else if (tappedComponent != self.currentNavigationComponent) {
                    // Tapping the component already shown does nothing; any other one replaces
                    // this screen, with the current component's menu components as its siblings.
                    currentWeakSelf.openTopComponent(
                        tappedComponent,
                        sourceView,
                        currentWeakSelf.currentNavigationComponent.menuComponents,
                    )
                }
            }
        }

        toolbar?.run {

            // The last argument is true only with two or more sibling top components and a
            // location other than TOP_RIGHT.
            setComponents(
                currentNavigationComponent,
                currentNavigationComponent.topComponents,
                WeakReference(onComponentClickListener),
                otherTopComponents.size > 1 && currentNavigationComponent.location != ComponentLocation.TOP_RIGHT,
            )

            observeAppBarOffset(this)

            // A single-component activity or a MIDDLE component shows its translated label,
            // falling back to its title; a library subfolder shows its title; every other case
            // resets the toolbar actions.
            when {
                isAttachedSingleComponentActivity || currentNavigationComponent.location == ComponentLocation.MIDDLE -> {
                    setTitle(translator.translateOrElse(currentNavigationComponent.label.orEmpty()) {
                        self.currentNavigationComponent.title
                    })
                    showTitle()
                }

                isInLibrarySubfolder() -> showTitle()

                else -> resetActions()
            }
            // The back button pops the back stack for arrow, library-subfolder or fullscreen
            // screens; otherwise it closes a single-component activity, or jumps to the home tab
            // in the main activity.
            setupBackButton { v ->
                if (self.hasArrowArgument() || self.isInLibrarySubfolder() || self.isEnabled) {
                    trackBack()
                    parentFragmentManager.popBackStack()
                } else {
                    if (isAttachedSingleComponentActivity) {
                        requireActivity().finishAfterTransitionCompat()
                    } else {
                        self.selectHomeTab()
                    }
                }
            }
            setComponentsIconClickListener {
                self.selectHomeTab()
            }
        }

        // The primary filter is set up before the day filter, and each only when both its
        // selection and its list came through the arguments.
        currentFilterComponent?.let { currentFilterComponent ->
            filterComponents?.let { filterComponents ->
                initFilterComponent(currentFilterComponent, filterComponents)
            }
        }
        currentSecondFilterComponent?.let { currentSecondFilterComponent ->
            secondFilterComponents?.let { filterComponents ->
                initDayFilter(currentSecondFilterComponent, filterComponents)
            }
        }

        if (withEditMode) {
            setupEditToolbar()
        }
    }

    private fun observeAppBarOffset(topComponentToolbar: TopComponentToolbar) {
        // The background is mutated first so that changing its alpha does not change other views
        // sharing the same drawable state.
        if (topComponentToolbar.background != null) {
            topComponentToolbar.background = topComponentToolbar.background.mutate()
            val toolbarRef = WeakReference(topComponentToolbar)
            appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, _ ->
                toolbarRef.get()?.let {
                    // Toolbar background alpha follows how far the app bar is collapsed
                    val alpha = (255 * (layout.y / layout.totalScrollRange) * -1).toInt()
                    // For a scroll range of 200 and an app bar at y = -100, alpha is 255 × (-100 /
                    // 200) × -1 = 127; fully expanded (y = 0) gives 0.
                    it.background.alpha = alpha
                }
            })
        }
    }

    private fun setupEditToolbar() {
        // Both the edit toggle and the edit action below go through switchMode, so the mode and
        // the callback stay in step whichever one is used.
        val callback = object : TopComponentToolbar.EditCallback {
            override fun onEditToggled(withEvent: Boolean) = switchMode(withEvent)
            override fun onCheckAllClicked() = toggleCheckAll()
            override fun onDeleteClicked() = editModeCallback?.onDeleteClicked() ?: Unit
        }

        toolbar?.setEditAction(
            "sg.ui.action.edit",
            context?.getBrandColor(),
            callback,
        ) {
            switchMode()
            // Only the edit action logs this event; the toggle callback does not.
            defaultSettings.eventTag("manage_content_accessed")
        }
    }

    private fun toggleCheckAll() {
        // "e9d2" is the icon updateCheckAllIcon(false) sets, so seeing it means the tap should
        // select everything.
        val shouldSelect = toolbar?.toolbarCheckAllButton?.iconCode == "e9d2"
        updateCheckAllIcon(shouldSelect)
        if (shouldSelect) {
            editModeCallback?.selectAll()
            setDeleteEnabled(editModeCallback?.isAllSelected == true)
        } else {
            editModeCallback?.deselectAll()
            // Passing true disables and dims the delete button once nothing is selected.
            setDeleteEnabled(true)
        }
    }

    /**
     * Implemented by subclasses that support edit mode; onViewCreated picks the fragment itself up
     * as the callback, and onDestroyView drops it.
     */
    interface EditModeCallback {
        fun getCheckedState(): HashMap<String, Boolean>?
        fun restoreCheckedState(checkedState: HashMap<String, Boolean>)
        fun setMode(mode: ScreenMode)
        fun onDeleteClicked()
        fun deselectAll()
        fun selectAll()
        val isAllSelected: Boolean
    }

    /**
     * Only TOP and BOTTOM siblings count; other locations never make a tap open the overlay list.
     */
    private fun getTopAndBottomComponents(): List<NavigationComponent> {
        return otherTopComponents.filter {
            it.location == ComponentLocation.TOP || it.location == ComponentLocation.BOTTOM
        }
    }

    fun openTopComponent(
        topComponent: NavigationComponent,
        sharedView: View? = null,
        otherTopComponents: List<NavigationComponent>
    ) {
        val fragmentManager = parentFragmentManager
        // Navigation always goes through the parent fragment manager, replacing this fragment
        // rather than nesting inside it.
        FragmentNavigator.navigateToTopComponent(fragmentManager, topComponent, sharedView, otherTopComponents)
    }

    /**
     * Toggles between NORMAL and EDIT; PLAYER and CAROUSEL stay as they are, yet the callback
     * still gets the mode in every case.
     */
    fun switchMode(withEvent: Boolean = true) {
        when (mode) {
            ScreenMode.NORMAL -> {
                enterEditMode(withEvent)
            }

            ScreenMode.EDIT -> {
                exitEditMode(withEvent)
            }

            ScreenMode.PLAYER -> {
                // no-op
            }

            ScreenMode.CAROUSEL -> {}
        }
        editModeCallback?.setMode(mode)
    }

    /**
     * Reapplies the stored mode to the toolbar without logging events, for use after state has
     * been restored.
     */
    private fun applyModeState() {
        when (mode) {
            ScreenMode.EDIT -> enterEditMode(false)
            ScreenMode.NORMAL -> exitEditMode(false)
            ScreenMode.PLAYER, ScreenMode.CAROUSEL -> {}
        }
        editModeCallback?.setMode(mode)
    }

    /**
     * Keeps the check-all icon in step with the list: it switches to "e9d2" when not every item is
     * selected, and to "e9cf" when all are.
     */
    fun onSelectionStateChanged(notAllItemsSelected: Boolean) {
        if (notAllItemsSelected && toolbar?.toolbarCheckAllButton?.iconCode == "e9cf") {
            updateCheckAllIcon(false)
            return
        }
        if (!notAllItemsSelected && toolbar?.toolbarCheckAllButton?.iconCode == "e9d2") {
            updateCheckAllIcon(true)
        }
    }

    private fun updateCheckAllIcon(areItemsSelected: Boolean) {
        // Falls back to Color.RED when there is no context or brand colour.
        val color = getContext()?.getBrandColor()?.let {
            ContextCompat.getColor(requireContext(), it)
        } ?: Color.RED

        if (areItemsSelected) {
            toolbar?.toolbarCheckAllButton?.applyIcon(
                "e9cf",
                iconColor = color,
            )
        } else {
            toolbar?.toolbarCheckAllButton?.applyIcon(
                "e9d2",
                iconColor = color,
            )
        }
    }

    private fun enterEditMode(withEvent: Boolean) {
        // Edit mode starts with the delete button disabled until the subclass reports a selection.
        setDeleteEnabled(true)
        toolbar?.showEditMode()
        mode = ScreenMode.EDIT
        if (withEvent) {
            defaultSettings.eventDownload("download_edit")
        }
    }

    private fun exitEditMode(withEvent: Boolean) {
        // Leaving edit mode always resets the check-all icon to its unselected state.
        updateCheckAllIcon(false)
        toolbar?.hideEditMode()
        mode = ScreenMode.NORMAL
        if (withEvent) {
            defaultSettings.eventDownload("download_edit_cancel")
        }
    }

    fun isContentChanged(): Boolean = hasContentChanged

    fun setContentChanged(hasContentChanged: Boolean) {
        this.hasContentChanged = hasContentChanged
    }

    /** The navigation component this fragment shows. */
    val component: NavigationComponent
        get() = currentNavigationComponent

    fun mainComponentOrNull(): T? {
        if (hasNavigationComponent() == false) return null
        // The unchecked cast gives null only when the main component's class is not a UiNavigation
        // type; a mismatch in T itself is not caught here.
        return currentNavigationComponent.mainComponent as? T
    }

    override val screenName: String
        get() = currentNavigationComponent.id

    /**
     * True only when the "arrow" argument exists and is true.
     */
    fun hasArrowArgument() = arguments?.containsKey("arrow") == true && requireArguments().getBoolean("arrow")

    fun deleteAssets(assets: List<ShortAsset>, deletableType: DeletableType, onComplete: () -> Unit) {
        mainViewModel?.deleteAssets(assets, deletableType, onComplete, pageId = requireContext().getCurrentPageId())
    }

    fun restoreState(savedInstanceState: Bundle?) {
        val state = savedInstanceState ?: return
        // Restores nothing unless both the mode and the checked map were saved; see
        // onSaveInstanceState.
        if (!state.containsKey(CHECKED_MODE) || !state.containsKey(CHECKED_STATE_MAP)) return
        val checkedState = state.get(CHECKED_STATE_MAP) as? HashMap<String, Boolean>
        checkedState?.let {
            editModeCallback?.restoreCheckedState(it)
        }
        (state.get(CHECKED_MODE) as? ScreenMode)?.let {
            mode = it
        }
        // Applied after the checked items are restored, so the toolbar and callback see the final
        // mode.
        applyModeState()
    }

    /**
     * The parameter name matches how callers use it: true disables the delete button and dims it
     * to half opacity.
     */
    fun setDeleteEnabled(isListEmpty: Boolean) {
        toolbar?.toolbarDeleteButton?.run {
            isEnabled = !isListEmpty
            alpha = if (isListEmpty) 0.5f else 1f
        }
    }

    private fun selectFirstFilter() {
        val component = filterComponents?.getOrNull(0) ?: return
        // Selecting the first entry replaces this screen through selectFilter; an empty or missing
        // list does nothing.
        selectFilter(component, filterComponents!!)
    }

    protected fun setOwnerComponents(ownerComponents: List<TopComponent>?) {
        this.ownerComponents = ownerComponents
    }

    protected fun getOwnerComponents() = ownerComponents

    /**
     * Reads the "key_is_fullscreen" argument that createFragment writes; a missing key or missing
     * arguments give false.
     */
    override val isEnabled: Boolean
        get() = arguments?.run {
            if (containsKey("key_is_fullscreen")) getBoolean("key_is_fullscreen") else false
        } ?: false


    override fun onDestroyView() {
        // Listeners and view references are dropped here because the fragment can outlive its view
        // on the back stack.
        disposables.clear()
        toolbar?.release()
        toolbar?.clearListeners()
        toolbar = null
        appBarLayout = null
        editModeCallback = null
        super.onDestroyView()
    }

    /**
     * Opens the owner component whose id matches the name, with all owner components as siblings;
     * no match or no list does nothing.
     */
    fun setOwnerComponentByName(ownerComponentName: String) {
        val components = ownerComponents ?: return
        val component = components.firstOrNull { it.id == ownerComponentName } ?: return
        openTopComponent(
            component,
            view,
            components,
        )
    }

    private fun hideToolbar() {
        toolbar?.visibility = View.GONE
    }

    fun refreshToolbar() {
        toolbar?.reset()
    }

    fun initFilterComponent(
        currentFilterComponent: FilterComponent,
        filterComponents: List<FilterComponent>,
        removedCollectionRowLiveData: LiveData<CollectionRow>? = null
    ) {
        // The overlay is only set up for a non-empty filter list; the toolbar filter label then
        // stays inert because the weak reference holds null.
        val filterViewOrAssets =
            if (filterComponents.isNotEmpty()) initTvApiFilterView(
                removedCollectionRowLiveData
            )
            else null
        val filterViewRef = WeakReference(filterViewOrAssets)

        toolbar?.run {
            setFilter(currentFilterComponent) {
                filterViewRef.get()?.showFilters(currentFilterComponent, filterComponents) {
                    // Choosing a filter clears the stored selections first, so selectFilter treats
                    // the choice as a new primary filter.
                    clearFilters()
                    selectFilter(it, filterComponents)
                }
            }
        }

        // Once an owner filter has been recorded in the intent, filter extras are not looked at
        // again.
        val filterComponentParam = activity?.intent?.getStringExtra("selected_owner_filter")
        if (!filterComponentParam.isNullOrBlank()) return

        if (activity?.intent?.hasExtra("selected_filter") != null) {
            val filterComponentLabel = activity?.intent?.getStringExtra("selected_filter") ?: ""
            if (filterComponentLabel.isNotBlank()) {
                val filterComponentLabel =
                    activity?.intent?.getStringExtra("selected_filter")
                // The "selected_filter" extra is emptied before matching, so a deep-linked filter
                // is only applied once per intent.
                activity?.intent?.putExtra("selected_filter", "")
                // A filter matches by title or by label; the first match replaces this screen
                // through selectFilter.
                val searchedFilterComponent = filterComponents.firstOrNull {
                    it.title == filterComponentLabel || it.label == filterComponentLabel
                }
                searchedFilterComponent?.apply {
                    selectFilter(searchedFilterComponent, filterComponents)
                    return
                }
                if (!filterComponentLabel.isNullOrBlank()) {
                    if (activity?.intent?.getStringExtra("selected_owner_filter")
                            ?.isNotBlank() == true
                    ) return
                    // An unmatched label is treated as an owner component id; recording it in the
                    // intent stops later calls from opening it again.
                    if (currentNavigationComponent.id != filterComponentLabel) {
                        activity?.intent?.putExtra(
                            "selected_owner_filter",
                            filterComponentLabel,
                        )
                        setOwnerComponentByName(filterComponentLabel)
                    }
                }
            }
        }
    }

    /** Clears both filter selections and their component lists */
    private fun clearFilters() {
        currentSecondFilterComponent = null
        secondFilterComponents = null
        currentFilterComponent = null
        filterComponents = null
    }

    fun initDayFilter(
        currentDayFilterComponent: FilterComponent,
        filterDaysComponents: List<FilterComponent>,
        removedCollectionRowLiveData: LiveData<CollectionRow>? = null
    ) {
        // Mirrors initFilterComponent for the secondary (day) filter row.
        val filterViewOrAssets =
            if (filterDaysComponents.isNotEmpty()) initTvApiFilterView(
                removedCollectionRowLiveData
            )
            else null
        val filterViewRef = WeakReference(filterViewOrAssets)

        toolbar?.let { toolbar ->
            toolbar.setDayFilter(
                toolbar.secondFilterTextView,
                currentDayFilterComponent
            ) {
                filterViewRef.get()?.showFilters(currentDayFilterComponent, filterDaysComponents) {
                    // The toolbar is reset but the stored primary filter stays, so selectFilter
                    // keeps it and makes this choice the secondary filter.
                    toolbar.reset()
                    selectFilter(it, filterDaysComponents)
                }
            }
        }
    }

    fun selectFilter(
        filterComponent: FilterComponent,
        otherFilterComponents: List<FilterComponent>
    ) {
        // The analytics event falls back to the title when the filter has no label.
        defaultSettings.eventFilterApplied(currentNavigationComponent.id, "Single selection",
            filterComponent.label ?: filterComponent.title)

        val navigationComponent = currentNavigationComponent
        val fragmentManager = parentFragmentManager

        // Remove filtered asset fragment if this fragment represents a library folder
        if (!filterComponent.query.isNullOrEmpty()) {
            // A library collection pops the filtered entry it sits on before pushing the new
            // filtered list, so filtered screens do not pile up on the back stack.
            if (this is LibraryCollectionFragment) {
                if (!filterComponent.query.isNullOrBlank() && fragmentManager.backStackEntryCount > 0) {
                    fragmentManager.popBackStackImmediate()
                }
            }
            // With no primary filter stored, the chosen filter becomes the primary one and any
            // secondary filter is dropped; otherwise the stored primary is kept and the chosen
            // filter becomes the secondary one.
            if (currentFilterComponent == null || filterComponents == null) {
                currentSecondFilterComponent = null
                secondFilterComponents = null
                FragmentNavigator.showFilteredList(
                    fragmentManager,
                    navigationComponent,
                    otherTopComponents,
                    filterComponent,
                    otherFilterComponents,
                    currentSecondFilterComponent,
                    secondFilterComponents
                )
            } else {
                FragmentNavigator.showFilteredList(
                    fragmentManager,
                    navigationComponent,
                    otherTopComponents,
                    currentFilterComponent!!,
                    filterComponents!!,
                    filterComponent,
                    otherFilterComponents
                )
            }
        } else {
            // A filter without a query shows the component unfiltered again.
            FragmentNavigator.navigateToTopComponent(fragmentManager, navigationComponent, null, otherTopComponents)
        }
    }

    protected fun initTvApiFilterView(removedCollectionRowLiveData: LiveData<CollectionRow>? = null): TvApiFilterView {
        // One overlay is shared by every fragment in the activity: an existing one with this tag
        // in the content view is reused, otherwise a new one is added there.
        var filterView =
            activity?.window?.findViewById<ViewGroup>(android.R.id.content)
                ?.findViewWithTag<FrameLayout>("TvApiFilterView") as? TvApiFilterView
        if (filterView == null) {
            filterView = TvApiFilterView(requireContext())
            activity?.window?.findViewById<ViewGroup>(android.R.id.content)?.addView(filterView)
        }
        // Removed-row updates are bound to the view lifecycle, so they stop when this view is
        // destroyed.
        removedCollectionRowLiveData?.let { liveData ->
            filterView.observeRemovedRows(liveData, viewLifecycleOwner)
        }
        return filterView
    }

    private fun isInLibrarySubfolder(): Boolean {
        // A library component counts as a subfolder when its id differs from its library root's
        // id.
        return currentNavigationComponent.mainComponent is LibraryComponent && currentNavigationComponent.id != (currentNavigationComponent.mainComponent as LibraryComponent).libraryRoot
    }

    protected val mainActivityHost: AdBannerView?
        get() = (activity as? TVApiMainActivity)?.bannerView

    protected fun selectHomeTab() {
        val mainActivity = requireActivity() as? TVApiMainActivity
        // Item id 0 is the first bottom-bar tab; nothing happens outside the main activity.
        mainActivity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.selectedItemId = 0
    }

    /**
     * Selects the main screen's bottom-bar tab of the component [componentId]; the tabs' item ids
     * are their indices in the device profile's components. An unknown id selects nothing.
     */
    fun switchToComponent(componentId: String) {
        val mainActivity = activity as? TVApiMainActivity ?: return
        val components = (mainActivity.activityViewModel.navBarLiveData.value as? app.norvator.tv.norvator.model.tvapi.ViewState.Populated)?.data?.profile?.ui?.ui ?: return
        val index = components.indexOfFirst { it.id == componentId }.takeIf { it >= 0 } ?: return
        mainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.selectedItemId = index
    }

    /** Enters or leaves edit mode as the bar's edit action does, without its event. */
    fun setEditMode(editMode: Boolean) {
        if ((mode == ScreenMode.EDIT) != editMode) switchMode(withEvent = false)
    }

    companion object {
        private const val CHECKED_STATE_MAP = "CHECKED_STATE_MAP"
        private const val CHECKED_MODE = "CHECKED_MODE"

        fun createWithFilters(
            navigationComponent: NavigationComponent,
            allTopComponents: List<NavigationComponent>,
            filterComponent: FilterComponent,
            allFilterComponents: List<FilterComponent>,
            secondFilterComponent: FilterComponent?,
            allSecondFilterComponents: List<FilterComponent>?
        ): ComponentFragment<*> {
            // The fragment class is picked from the filter type, not from the navigation
            // component's type.
            val fragment =
                createFilterFragment(filterComponent)

            val args = Bundle().apply {
                putParcelable("current_navigation_component", navigationComponent)
                putParcelableArrayList("top_navigation_components", ArrayList(allTopComponents))
                putParcelable("current_filter_component", filterComponent)
                putParcelableArrayList("filter_components", ArrayList(allFilterComponents))

                // The secondary filter is only stored when both its selection and its list are
                // given; readArguments then leaves those fields null.
                if (secondFilterComponent != null && allSecondFilterComponents != null) {
                    putParcelable("current_second_filter_component", secondFilterComponent)
                    putParcelableArrayList(
                        "second_filter_components",
                        ArrayList(allSecondFilterComponents)
                    )
                }
            }
            fragment.arguments = args
            return fragment
        }

        private fun createFilterFragment(filterComponent: FilterComponent): ComponentFragment<*> {
            // This when has no else branch yet compiles, so LibraryFilterComponent covers every
            // FilterComponent subtype.
            return when (filterComponent) {
                is LibraryFilterComponent -> {
                    LibraryCollectionFragment()
                }
            }
        }

        fun createFragmentForType(type: ComponentType): ComponentFragment<*> {
            // SETTINGS and MORE share a screen, as do COLLECTIONS and NPVR; any unlisted type gets
            // the fallback fragment.
            return when (type) {
                ComponentType.DISCOVERY -> DiscoveryFragment()
                ComponentType.LIBRARY -> LibraryFragment()
                ComponentType.SETTINGS, ComponentType.MORE -> SettingsFragment()
                ComponentType.GUIDE -> GuideFragment()
                ComponentType.SEARCH -> SearchFragment()
                ComponentType.LIVETV -> LiveTvFragment()
                ComponentType.COLLECTIONS, ComponentType.NPVR -> CollectionsFragment()
                ComponentType.ASSETS -> AssetsFragment()
                ComponentType.INBOX -> InboxFragment()
                ComponentType.DOWNLOAD -> OfflineDownloadsFragment()
                ComponentType.SHORTS -> ShortsFragment()
                else -> FallbackComponentFragment()
            }
        }

        fun createFullscreenFragment(
            fullscreenComponent: FullscreenComponent,
            arguments: Bundle?
        ): Fragment {
            // An id that is not a SingleComponentType name yields null and reaches the fallback
            // branch.
            val fragment = when (SingleComponentType.values().firstOrNull { it.name == fullscreenComponent.id }) {
                SingleComponentType.PARENTAL_CONTROL -> ParentalControlFragment()
                SingleComponentType.PARENTAL_GUIDANCE -> ValleNorFragment()
                SingleComponentType.LOGGED_DEVICES -> DevicesFragment()
                SingleComponentType.MOBILE_DATA -> MobileDataFragment()
                SingleComponentType.NAV_ASSETS_CONTENT -> NavAssetFragment()
                SingleComponentType.STORAGE -> StorageFragment()
                SingleComponentType.DEVELOPER_INFORMATION -> DeveloperDetailsFragment()
                SingleComponentType.PACKAGE_LIST -> PackageDetailsFragment()
                SingleComponentType.PACKAGE_OFFER -> PackageOfferFragment()
                SingleComponentType.INBOX_DETAILS -> InboxDetailsFragment()
                SingleComponentType.DOWNLOAD_QUALITY -> DownloadQualityFragment()
                SingleComponentType.MEMBERS_ON_LAUNCH -> MembersSettingsFragment()
                else -> FallbackComponentFragment()
            }
            // The caller's bundle is set as is; no navigation keys are added here.
            fragment.arguments = arguments
            return fragment
        }

        /**
         * @param navigationComponent NavigationComponent to create [ComponentFragment] for.
         * @param allTopComponents top nav components to show on the toolbar.
         * @param componentTopId id of a top component to open once the fragment is created.
         * */
        fun createFragment(
            navigationComponent: NavigationComponent,
            allTopComponents: List<NavigationComponent> = emptyList(),
            componentTopId: String? = null,
            _arguments: Bundle? = null,
            isFullScreen: Boolean = false,
        ): ComponentFragment<*> {
            val fragment = createFragmentForType(navigationComponent.mainComponent.type)

            // A bundle passed in by the caller is written into and reused, so any of these keys it
            // already holds are overwritten.
            val args = _arguments ?: Bundle()
            args.apply {
                putParcelable("current_navigation_component", navigationComponent)
                putParcelableArrayList("top_navigation_components", ArrayList(allTopComponents))
                putBoolean("key_is_fullscreen", isFullScreen)
                // "component_id" is only written when given; readArguments then opens that top
                // component right after creation.
                componentTopId?.let { putString("component_id", it) }
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Kept in the companion so the toolbar lambda reaches the fragment only through the weak
         * reference; a collected fragment makes the click do nothing.
         */
        private fun handleComponentClick(
            weakSelf: WeakReference<ComponentFragment<*>>,
            sharedView: View,
            topComponent: NavigationComponent
        ) {
            val self = weakSelf.get() ?: return
            val elementCurrentComponent: Boolean = self.currentNavigationComponent == topComponent
            // Tapping the component already shown resets it to its first filter rather than
            // navigating.
            if (elementCurrentComponent) {
                self.selectFirstFilter()
                return
            }
            val fm = self.parentFragmentManager

            if (topComponent is BottomComponent) {
                // Bottom components open through showBottomComponent with the parent manager's
                // page id, not as top components.
                val pageId = self.parentFragmentManager.getFragmentPageId()
                with(FragmentNavigator) { fm.showBottomComponent(topComponent, null, pageId) }
            } else {
                self.openTopComponent(topComponent, sharedView, self.otherTopComponents)
            }
        }
    }

    /**
     * Only EDIT and NORMAL are switched by this class; PLAYER and CAROUSEL are never set here,
     * apart from being restored by restoreState.
     */
    enum class ScreenMode {
        EDIT,
        NORMAL,
        PLAYER,
        CAROUSEL
    }
}
