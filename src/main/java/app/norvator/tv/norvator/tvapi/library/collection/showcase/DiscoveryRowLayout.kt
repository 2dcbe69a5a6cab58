/*
 * A ConstraintLayout base class that fills one discovery row with pre-title, title, description, a
 * hero image taken from the row's first asset, and either a "more" button or demo-user sign-in and
 * sign-up buttons. Subclasses call bindViews after their layout is in place, then bind runs for
 * each row. bind records the row as current, observes its asset state from the view model and sets
 * texts and buttons. Asset states go through renderViewState into the suspending bindAsset, which
 * fetches the first asset's details and sets label, image ratio, padding and picture. Each
 * asynchronous step compares currentDiscoveryRowData by identity, so a reused view ignores results
 * for rows it no longer shows.
 */
package app.norvator.tv.norvator.tvapi.library.collection.showcase

import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import app.config.AppPreferences
import app.resources2.DrawableIds
import app.deeplink.getCurrentPageId
import drawables.Backgrounds
import app.extensions.createViewScope
import app.extensions.findAssetLabel
import app.di2.Translator
import resources.R
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.getImageBasedOnTypeOrNull
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.norvator.tv.norvator.tvapi.discovery.GenericDiscoveryRowData
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import app.ui.support.ellipsizeEnd
import app.ui.support.loadImage
import app.ui.support.setTextOrHide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.launch

/**
 * A non-null topSpace turns on the offer-poster padding logic. A sharedPref whose user is a demo
 * user switches the buttons to the demo set. withClickableImage adds a click listener to the
 * image.
 */
abstract class DiscoveryRowLayout(
    context: Context,
    protected val translator: Translator,
    private val withClickableImage: Boolean = false,
    private val sharedPref: AppPreferences? = null,
    private val hasSignupOption: Boolean? = null,
    private val topSpace: Int? = null,
) : ConstraintLayout(context) {

    /**
     * Holds the assets model last rendered for the current row, and bind clears it. Until a model
     * arrives, an image click does nothing and a "more" click on an unconfigured row falls back to
     * onRowDismissed.
     */
    private var loadedNextAssetsModel: NextAssetsModel? = null

    /**
     * The container's top padding as inflated, restored whenever topSpace is not applied.
     */
    private var offerPosterTopPadding = 0

    /**
     * Compared with !== against the data captured in callbacks, so only the row bound most
     * recently is drawn.
     */
    protected var currentDiscoveryRowData: GenericDiscoveryRowData<DiscoveryRow>? = null

    private var preTitle: TextView? = null
    protected var title: TextView? = null
    protected var description: TextView? = null
    private var subButton: TextView? = null
    private var moreButton: MaterialButton? = null
    protected var image: ShapeableImageView? = null
    private var skeletonImage: ShimmerFrameLayout? = null
    private var offerPoster: ConstraintLayout? = null
    private var labelView: TextView? = null

    /**
     * Until this runs, every view field is null and the safe calls in bind and the render methods
     * change nothing.
     */
    protected fun bindViews() {
        preTitle = findViewById(R.id.item_discovery_row_pre_title_textview)
        title = findViewById(R.id.item_discovery_row_title_textview)
        description = findViewById(R.id.item_discovery_row_description_textview)
        moreButton = findViewById(R.id.item_discovery_row_load_more_btn)
        image = findViewById(R.id.item_discovery_row_image_view)
        skeletonImage = findViewById(R.id.item_discovery_row_skeleton)
        subButton = findViewById(R.id.item_discovery_row_sub_btn)
        labelView = findViewById(R.id.item_discovery_row_label_view)
        if (topSpace != null) {
            // The container is looked up only when topSpace is given, so the padding updates in
            // bindAsset are no-ops otherwise.
            offerPoster = findViewById(R.id.item_discovery_row_container)
            offerPosterTopPadding = offerPoster?.paddingTop ?: 0
        }
    }

    fun bind(
        data: GenericDiscoveryRowData<DiscoveryRow>,
        itemPosition: () -> Int
    ) {
        // The row becomes current before observing, so a value delivered at once passes the
        // identity check in the observer.
        this.currentDiscoveryRowData = data
        loadedNextAssetsModel = null
        val discoveryRow = data.data ?: return
        observeRowData(discoveryRow, data, itemPosition)

        title?.apply {
            setTextOrHide(discoveryRow.title.ellipsizeEnd(60))
            // The title stays visible only if the row allows it and setTextOrHide left it visible.
            isVisible = discoveryRow.showTitle && isVisible
        }
        preTitle?.apply {
            setTextOrHide(discoveryRow.preTitle?.ellipsizeEnd(50))
        }
        description?.apply {
            setTextOrHide(discoveryRow.desc?.ellipsizeEnd(255))
        }

        bindButtons(discoveryRow, data, itemPosition)
    }

    private fun observeRowData(
        dataRow: DiscoveryRow,
        data: GenericDiscoveryRowData<DiscoveryRow>,
        itemPosition: () -> Int
    ) {
        // Each bind adds a new observer to the fragment view lifecycle. Observers from earlier
        // binds stay attached, and the identity check below silences them.
        val liveData = data.discoveryViewModel.getRowAssets(dataRow.query)
        liveData?.observe(data.fragmentViewLifecycleOwner) { state ->
            if (currentDiscoveryRowData !== data) return@observe
            renderViewState(dataRow, data, itemPosition, state)
        }
        // A first page is requested with flag true when no state exists yet. This also happens
        // when getRowAssets returns null, in which case nothing is observed.
        if (liveData?.value == null) {
            data.discoveryViewModel.loadNextPage(dataRow.query, true)
        }
    }

    private fun renderViewState(
        discoveryRow: DiscoveryRow,
        data: GenericDiscoveryRowData<DiscoveryRow>,
        itemPosition: () -> Int,
        state: ViewState<NextAssetsModel>
    ) {
        // Populated hides the skeleton and binds the asset in the view scope. Loading swaps the
        // image for the skeleton. Any other state hides both.
        when (state) {
            is ViewState.Populated -> {
                skeletonImage?.isVisible = false
                createViewScope().launch { bindAsset(state.data, discoveryRow, data, itemPosition) }
            }
            is ViewState.Loading -> {
                image?.isVisible = false
                skeletonImage?.isVisible = true
            }
            else -> {
                skeletonImage?.isVisible = false
                image?.isVisible = false
            }
        }
    }

    private suspend fun bindAsset(
        nextAssetsModel: NextAssetsModel,
        dataRow: DiscoveryRow,
        data: GenericDiscoveryRowData<DiscoveryRow>,
        itemPosition: () -> Int
    ) {
        // A render started for a row this view no longer shows is dropped, also after the fetch.
        if (currentDiscoveryRowData !== data) return
        loadedNextAssetsModel = nextAssetsModel
        // Only the first asset of the page feeds the label and image.
        val firstAssetId =
            nextAssetsModel.assets.getOrNull(0)
        val asset = firstAssetId?.let { data.discoveryViewModel.fetchAssetDetails(it) }
        // Repeated after the suspending fetch, because the view may have been rebound while it
        // ran.
        if (currentDiscoveryRowData !== data) return
        val labelView = this.labelView
        if (labelView != null) {
            labelView.bindLabel(asset?.findAssetLabel())
            // The label is shown only when the row does not hide labels and bindLabel left it
            // visible.
            labelView.isVisible =
                !dataRow.hideAssetLabels && labelView.isVisible
        }

        // A fragment-level image type overrides the row's. The mapping also sets a provisional
        // ratio and, for logos, a background.
        val type = applyImageType(data.imageType ?: dataRow.imageType)

        val assetImage = asset?.images?.getImageBasedOnTypeOrNull(type, AssetImageSize.AUTOMATICALLY_RESIZABLE)

        // This ratio replaces the one from applyImageType. For example, a TILE row sets the
        // channel-logo ratio first, then gets the portrait ratio here unless the chosen image is
        // LANDSCAPE. The portrait ratio also applies when no image was found.
        val ratio =
            if (assetImage?.type == AssetImageType.LANDSCAPE) {
                ResourcesCompat.getFloat(context.resources, DrawableIds.landscapeRatio).toString()
            } else {
                ResourcesCompat.getFloat(context.resources, DrawableIds.portraitRatio).toString()
            }
        image?.apply {
            this.isVisible = assetImage != null
            // Only for the row at position 0 with no image is the container's top padding set to
            // topSpace. Every other case restores the inflated padding.
            if (!this.isVisible && data.position == 0) {
                topSpace?.let { topSpace ->
                    offerPoster?.setPadding(
                        this.paddingLeft,
                        topSpace,
                        this.paddingRight,
                        this.paddingBottom
                    )
                }
            } else {
                offerPoster?.updatePadding(top = offerPosterTopPadding)
            }
            val params = this.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = ratio
            this.layoutParams = params
            // Called with null when there is no image, so the now-hidden view is still handed a
            // load request.
            loadImage(assetImage?.getHDUrl())
            if (withClickableImage) {
                // The listener reads loadedNextAssetsModel when clicked, not the model that was
                // current when it was set.
                setOnClickListener {
                    openFirstAsset(nextAsset = loadedNextAssetsModel, data, itemPosition)
                }
            }
        }
    }

    private fun openFirstAsset(
        nextAsset: NextAssetsModel?,
        data: GenericDiscoveryRowData<DiscoveryRow>,
        itemPosition: () -> Int
    ) {
        // Nothing happens with no model or an empty page. ShortNav items go to the adapter's nav
        // callback. Other items start playback tracking, with autoplay only for the PLAY click
        // action and the feed position read at click time.
        val item = nextAsset?.assets?.getOrNull(0) ?: return
        if (item is ShortNav) {
            data.assetAdapterCallback.onNavClick(item, null)
            return
        }
        FragmentNavigator.trackAssetPlay(
            context = context,
            pageId = context.getCurrentPageId(),
            shortAsset = item,
            rowTitle = data.data?.title,
            renderType = data.data?.renderType,
            autoPlay = data.data?.clickAction == ClickAction.PLAY,
            playlist = nextAsset.playlist,
            feedPos = itemPosition(),
        )
    }

    /**
     * UNDEFINED is treated as landscape. PORTRAIT_TITLE and PORTRAIT_ARTWORK share one ratio but
     * ask for different image types. CIRCLE and TILE both map to the channel logo with its
     * background.
     */
    private fun applyImageType(type: AdapterImageType): AssetImageType {
        return when (type) {
            AdapterImageType.UNDEFINED, AdapterImageType.LANDSCAPE -> {
                setMainImageParams(DrawableIds.landscapeRatio)
                AssetImageType.LANDSCAPE
            }
            AdapterImageType.PORTRAIT -> {
                setMainImageParams(DrawableIds.portraitRatio)
                AssetImageType.PORTRAIT
            }
            AdapterImageType.PORTRAIT_TITLE -> {
                setMainImageParams(DrawableIds.portraitTitleRatio)
                AssetImageType.PORTRAIT_TITLE
            }
            AdapterImageType.PORTRAIT_ARTWORK -> {
                setMainImageParams(DrawableIds.portraitTitleRatio)
                AssetImageType.PORTRAIT_ARTWORK
            }
            AdapterImageType.CIRCLE, AdapterImageType.TILE -> {
                setMainImageParams(DrawableIds.channelLogoRatio, Backgrounds.channelLogo)
                AssetImageType.CHANNEL_LOGO
            }
        }
    }

    /**
     * Without a background argument the view keeps whatever background it already has, including
     * one set for an earlier row.
     */
    private fun setMainImageParams(dimension: Int, background: Int? = null) {
        image?.apply {
            background?.let {
                this.background = ContextCompat.getDrawable(context, it)
            }
            this.apply {
                val params = this.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio =
                    ResourcesCompat.getFloat(context.resources, dimension).toString()
                this.layoutParams = params
            }
        }
    }

    /**
     * A null hasSignupOption behaves as false. When it is true, the sub button reads sign-in and
     * calls onSignUpStateChanged(false). Otherwise it reads subscribe and calls onListRefreshed.
     */
    private fun setupDemoUserButton(data: GenericDiscoveryRowData<DiscoveryRow>) {
        subButton?.apply {
            this.isVisible = true
            postRoleAccessibility(AccessibilityRole.BUTTON)
            val text = if (hasSignupOption == true){
                "sg.ui.action.signin"
            } else {
                "sg.ui.signup.subscribe"
            }
            this.text =
                translator.translateArgs(text).ellipsizeEnd(25)
            setOnClickListener {
                if (hasSignupOption == true) {
                    data.itemClickListener.get()?.onSignUpStateChanged(false)
                } else {
                    data.itemClickListener.get()?.onListRefreshed()
                }
            }
        }
        moreButton?.apply {
            // The more button shows the opposite action: sign-up when hasSignupOption is true,
            // sign-in otherwise. It passes that flag to onSignUpStateChanged.
            val signInSignupText = if (hasSignupOption == true) {
                "sg.ui.action.signup"
            } else{
                "sg.ui.action.signin"
            }
            this.isVisible = true
            this.text = translator.translateArgs(signInSignupText).ellipsizeEnd(25)
            setOnClickListener {
                data.itemClickListener.get()?.onSignUpStateChanged(hasSignupOption == true)
            }
        }
    }

    private fun bindButtons(
        dataRow: DiscoveryRow,
        data: GenericDiscoveryRowData<DiscoveryRow>,
        itemPosition: () -> Int
    ) {
        //For demouser we need only Sign in and Signup to show,
        //seeAll/DiscoverAll buttons are not shown and Signin/subscribe is shown.
        if (sharedPref != null && sharedPref.isDemoUser) {
            setupDemoUserButton(data)
            return
        }
        // Outside demo mode the sub button is always hidden, undoing a demo binding on a reused
        // view.
        subButton?.isVisible = false
        moreButton?.apply {
            val buttonLabel = dataRow.discoveryRowMore
            // The more button is shown only when the row defines discoveryRowMore.
            this.isVisible = buttonLabel != null

            // A translated label with its params takes precedence over the title key or default
            // key below.
            val publicUrl = buttonLabel?.label?.let { label ->
                translator.translateList(label, buttonLabel.labelParams.orEmpty()).ellipsizeEnd(25)
            }

            // For example, a configured row whose more entry has no title gets the translated
            // "sg.ui.action.all". An unconfigured row gets "sg.ui.action.discover".
            val text = if (dataRow.isMoreConfigured()) {
                buttonLabel?.title ?: "sg.ui.action.all"
            } else {
                "sg.ui.action.discover"
            }
            this.text = publicUrl ?: translator.translateArgs(text).ellipsizeEnd(25)

            setOnClickListener {
                onRowMoreClicked(data, itemPosition)
            }
        }
    }

    private fun onRowMoreClicked(
        data: GenericDiscoveryRowData<DiscoveryRow>,
        itemPosition: () -> Int
    ) {
        val dataRow = data.data ?: return
        // A configured row opens see-all, passing the loaded model's deletable type, or null
        // before loading. Otherwise the first asset opens, or the row is dismissed when no model
        // has loaded. A loaded but empty page does neither.
        if (dataRow.isMoreConfigured()) {
            data.itemClickListener.get()?.onSeeAllButtonClick(
                dataRow, loadedNextAssetsModel?.deletableType
            )
        } else {
            loadedNextAssetsModel?.let {
                openFirstAsset(it, data, itemPosition)
            } ?: data.itemClickListener.get()?.onRowDismissed(dataRow)
        }

    }
}
