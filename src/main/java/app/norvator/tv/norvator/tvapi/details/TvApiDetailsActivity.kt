/*
 * Hosts the details list of one asset and connects it to the view model. onCreate sets the layout,
 * builds the DetailsAdapter around DetailsViewCallbacks, and injects it. It then starts one
 * coroutine per view model flow, and finally shows the asset from the intent or loads it by id.
 * Row actions come back through the callbacks to the public methods here. These methods gate
 * playback and downloads behind sign-in and entitlement checks, and open the player through
 * intentLauncher. onDestroy cancels mediaUrlJob and dismisses loadingDialog.
 */
package app.norvator.tv.norvator.tvapi.details

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.amplitude.params.paramsFromIntent
import app.cache.DefaultViewModelFactoryProvider
import app.cache.DialogHelper
import app.deeplink.createPlayerIntent
import app.deeplink.getCurrentPageId
import app.login2.SignInDialog
import app.navbar.BaseActivity
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.details.view.FloatingRelatedRow
import app.tracking.AnalyticsScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.norvator_components.Showcase

/**
 * The details screen of an asset (film, series, episode, channel or recording): its details rows
 * with the action buttons, the seasons and related rows, the floating related-row selector and the
 * cast button. It is opened with the asset ("key_short_asset", a [CurrentAssetInfo]) or only its
 * id ("key_short_asset_id"), and the page it was opened from ("key_page_id").
 */
class TvApiDetailsActivity : BaseActivity(), AnalyticsScreen {

    /**
     * Created on first access from the activity's ViewModelStore, so it survives a configuration
     * change. getCastState and every collector use this same instance.
     */
    val viewModel: DetailsViewModel by ViewModelLazy(
        DetailsViewModel::class,
        { viewModelStore },
        { DefaultViewModelFactoryProvider() }
    )

    /**
     * The view model doubles as the cast state.
     */
    override fun getCastState() = viewModel

    lateinit var detailsAdapter: DetailsAdapter
    /**
     * Found in onCreate. Because these are nullable, a layout without one of these views turns the
     * calls on it into no-ops.
     */
    var recyclerView: RecyclerView? = null
    var relatedRow: FloatingRelatedRow? = null
    var headerView: View? = null
    var titleView: TextView? = null
    /**
     * Not nullable: the layout must contain details_cast_button, or setting its click listener in
     * onCreate fails.
     */
    lateinit var castButton: View

    /** True from the start of a playback until it ends with an error or the screen is left. */
    var isPlaybackActive = false
    var mediaUrlJob: Job? = null
    var loadingDialog: AlertDialog? = null

    /** The asset the screen shows, once it is known. */
    val selectedAsset: ShortAsset?
        get() = viewModel.currentShortAsset

    /** The page the screen was opened from, for the analytics of what is done here. */
    val detailsSource: String?
        get() = intent.getStringExtra("key_page_id")

    /** Search parameters handed on to the screens opened from here. */
    val currentParams: UserPreferences?
        get() = amplitudeParams

    /**
     * Created on the first getShowcaseController call.
     */
    private val showcase by lazy { Showcase.create(this) }

    /** Screens opened from the rows; a result refreshes the asset (a rent, a login, a PIN). */
    val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) selectedAsset?.let { refreshAsset(it) }
        }

    override val screenName = ""

    /**
     * The content view is set before BaseActivity.onCreate runs; the views are looked up after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_tvapi_details)
        super.onCreate(savedInstanceState)
        recyclerView = findViewById(R.id.details_recycler)
        relatedRow = findViewById(R.id.details_related_row)
        headerView = findViewById(R.id.details_header)
        titleView = findViewById(R.id.details_title)
        castButton = findViewById(R.id.details_cast_button)
        castButton.setOnClickListener { attachCastDialog() }
        // A layout without a details_back view gets no back handler.
        findViewById<View>(R.id.details_back)?.setOnClickListener { onBackPressed() }
        // The action sheet's choice runs its action.
        supportFragmentManager.setFragmentResultListener("req_action_type", this, ActionResultListener())

        // The landscape flag is true only on a tablet held in landscape; a phone in landscape gets
        // false.
        detailsAdapter = DetailsAdapter(DetailsViewCallbacks(this), resources.getBoolean(R.bool.tvapi_isTablet) && isLandscape())
        // Must come before the adapter creates or binds any holder, because its lateinit fields
        // are read there.
        ExApplication.component.inject(detailsAdapter)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = detailsAdapter

        observeViewModel()
        // A serialized asset in the intent takes precedence over a bare id. With neither extra,
        // nothing is loaded.
        intentAsset()?.let { showAsset(it) {} }
            ?: intent.getStringExtra("key_short_asset_id")?.let { viewModel.loadAssetById(it) }
    }

    private fun isLandscape() = resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

    @Suppress("DEPRECATION")
    private fun intentAsset(): CurrentAssetInfo? = intent.getSerializableExtra("key_short_asset") as? CurrentAssetInfo

    private fun observeViewModel() {
        // Each collector runs in its own coroutine in lifecycleScope and is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch { ListLifecycleCollector(this@TvApiDetailsActivity, viewModel.detailsItems, this@TvApiDetailsActivity).collect(this) }
        lifecycleScope.launch { currentAssetRepeatCoroutine(this@TvApiDetailsActivity, viewModel.currentAssetInfo, this@TvApiDetailsActivity) }
        lifecycleScope.launch { BackPressLifecycleCollector(this@TvApiDetailsActivity, viewModel.closeEvent, this@TvApiDetailsActivity).collect(this) }
        lifecycleScope.launch { MessageLifecycleCollector(this@TvApiDetailsActivity, viewModel.appMessageEvent, this@TvApiDetailsActivity).collect(this) }
        lifecycleScope.launch { CollectLoadingFlowCoroutine(viewModel.progress, this@TvApiDetailsActivity) }
        lifecycleScope.launch { MediaUrlCollectorStarter(this@TvApiDetailsActivity, viewModel.trailerMediaUrl, this@TvApiDetailsActivity).start(this) }
        lifecycleScope.launch { PlaybackErrorCollectorStarter(this@TvApiDetailsActivity, viewModel.playbackError, this@TvApiDetailsActivity).start(this) }
        lifecycleScope.launch { UnitStateCollectionLauncher(this@TvApiDetailsActivity, viewModel.refreshEvent, this@TvApiDetailsActivity)(this) }
        lifecycleScope.launch { assetStateCollectBlock(viewModel.gracePeriodChangeEvent) }
        lifecycleScope.launch { viewModel.stopMarkers.collect(AssetStopMarkerCollector(this@TvApiDetailsActivity)) }
        lifecycleScope.launch { CollectDownloadFlowAction(viewModel.downloadErrors, this@TvApiDetailsActivity)(this) }
    }

    /** Shows [info]'s asset: loads its details rows, then runs [doAfter]. */
    fun showAsset(info: CurrentAssetInfo, deeplink: ContentDeepLinkAction.OpenAsset? = null, doAfter: () -> Unit) {
        // The current info is set before the load is requested. With autoPlay, the player opens
        // without waiting for the details. doAfter runs as soon as the load has been requested.
        viewModel.setCurrentAssetInfo(info)
        viewModel.loadAssetAsync(info.asset)
        if (info.autoPlay) openPlayback(info.asset, true, info.playlist)
        doAfter()
    }

    fun updateCurrentAsset(info: CurrentAssetInfo) {
        detailsAdapter.currentShortAsset = info.asset
        detailsAdapter.currentAssetInfo = info
        titleView?.text = info.asset.title
    }

    fun refreshAsset(asset: ShortAsset) {
        // The reload runs in lifecycleScope, so it is dropped if the activity is destroyed first.
        lifecycleScope.launch { delayedRefreshCoroutine(false, this@TvApiDetailsActivity) { viewModel.loadAssetAsync(asset) } }
    }

    /**
     * No playlist is passed; with autoPlay, the player opens at once.
     */
    fun openAsset(asset: ShortAsset, autoPlay: Boolean) = showAsset(CurrentAssetInfo(asset, autoPlay, null, true)) {}

    fun trackDetailsOpened(pageId: String?, feedPos: String?, assetPos: String?, feedId: String?, params: UserPreferences?) {
        // Null ids are tracked as empty strings.
        lifecycleScope.launch {
            AssetInfoLambda(params, viewModel, pageId.orEmpty(), feedId.orEmpty(), feedPos.orEmpty(), assetPos.orEmpty(), false)()
        }
    }

    fun setLoadingVisible(visible: Boolean) {
        if (visible) showProgress() else dismissProgress()
    }

    fun setControlsVisible(visible: Boolean) {
        // INVISIBLE keeps the views' space, so the layout does not shift when the controls come
        // back.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        castButton.visibility = visibility
        relatedRow?.visibility = visibility
    }

    fun showSignInDialog(reason: SignInDialog.DialogModel) {
        SignInDialog(reason).show(supportFragmentManager, null)
    }

    fun showErrorMessage(message: String) {
        // Shown with an empty title.
        DialogHelper.showMessageDialog(this, title = "", message = message)
    }

    fun getShowcaseController(): Showcase = showcase

    /** Runs [action] when the user is signed in; otherwise asks them to sign in. */
    fun runWithAccessCheck(action: () -> Unit) {
        // Only the login state stored in preferences is checked.
        if (viewModel.sharedPrefs.isLoggedIn()) action() else showSignInDialog(SignInDialog.DialogModel.SignInPrompt)
    }

    /** Runs [action] when [allowed]; otherwise offers the sign-up or the packages that give access. */
    fun checkEntitlementThen(allowed: Boolean, fromDownload: Boolean, action: () -> Unit) {
        if (allowed) {
            action()
            return
        }
        // Not allowed: action does not run. Instead, the sign-up dialog gets the view model's
        // provisioning state and a SignupActionReference back to this screen.
        DialogHelper.showSignUpDialog(this, viewModel.checkProvisioned(), SignupActionReference(this))
    }

    fun handleSignupOrRegisterAction() {
        viewModel.openSignup(this)
    }

    fun openPlayback(asset: ShortAsset, autoPlay: Boolean, playlist: String?) {
        lifecycleScope.launch {
            // A null playlist is passed on as an empty string.
            startPlaybackCoroutine(asset, this@TvApiDetailsActivity, asset, autoPlay, playlist.orEmpty())
        }
    }

    fun startPlayback(info: CurrentAssetInfo, entitledAsset: ShortAsset, startingPoint: PlayerStartingPoint) {
        // Marked active before the player opens. An OK result from the player reloads the asset
        // through intentLauncher.
        isPlaybackActive = true
        intentLauncher.launch(createPlayerIntent(entitledAsset, info.playlist, startingPoint))
    }

    fun playMediaUrl(mediaUrl: MediaUrl) {
        isPlaybackActive = true
        viewModel.playTrailer(mediaUrl)
    }

    fun onNoMediaUrl() {
        // With no media URL, playback is no longer active and the trailer stops.
        isPlaybackActive = false
        viewModel.stopTrailer()
    }

    /** A click on the download button: start, pause, resume or cancel the asset's download. */
    fun handleDownloadState(state: DownloadState?, asset: ShortAsset, clickableCallback: (Boolean) -> Unit) {
        // The button stays disabled while the action runs and is enabled again at the end of the
        // coroutine.
        clickableCallback(false)
        val download: OfflineDownload? = viewModel.findDownload(asset)
        // Each action is named for the view model call it makes: CancelDownloadAction pauses,
        // ResumeDownloadAction resumes, DownloadStartAction deletes the download.
        val action: (suspend kotlinx.coroutines.CoroutineScope.() -> Unit)? = when {
            // With no download yet, the entitlement-checked start below runs. An existing download
            // in any other state, including a null state, goes to DownloadStartAction.
            download == null -> null
            state == DownloadState.DOWNLOADING || state == DownloadState.QUEUED -> CancelDownloadAction(this, download)
            state == DownloadState.PAUSED || state == DownloadState.STOPPED -> ResumeDownloadAction(this, download)
            else -> DownloadStartAction(this, download)
        }
        lifecycleScope.launch {
            // Example: DOWNLOADING with an existing download picks CancelDownloadAction. No
            // download at all goes through the entitlement check to startDownload.
            if (action != null) action() else checkEntitlementThen(viewModel.isEntitledToDownload(asset), true) {
                viewModel.startDownload(this@TvApiDetailsActivity, asset)
            }
            clickableCallback(true)
        }
    }

    override fun onDestroy() {
        // The job and the dialog are released before the base onDestroy, and the field is cleared
        // so the dismissed dialog is not reused.
        mediaUrlJob?.cancel()
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }
}
