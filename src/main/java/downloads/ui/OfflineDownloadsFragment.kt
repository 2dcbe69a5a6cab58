package downloads.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.AppServiceLocator
import app.di2.Translator
import app.downloads.adapter.DownloadsAdapter
import app.downloads.adapter.DownloadsAdapterItem
import app.cache.DefaultViewModelFactoryProvider
import app.deeplink.getCurrentPageId
import app.deeplink.openAssetDetails
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.model.tvapi.components.DownloadComponent
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.player.overlay.DownloadBottomSheet
import app.player.overlay.DownloadBottomSheet.OsdType
import app.tracking.ScreenEventTracker
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream

/**
 * The downloads list: every download of the user, or, with a series id in its arguments, the
 * episodes of that series. The list follows the view model's downloads and state changes, the
 * progress map and the download errors while the view is resumed. [viewModel] and [pageTracker]
 * come from the app's component; the translator is the screen base's.
 */
class OfflineDownloadsFragment : ComponentFragment<DownloadComponent>(), DownloadsAdapter.ItemActionListener,
    DownloadBottomSheet.DownloadSheetCallback {

    val viewModel: DownloadViewModel by viewModels { DefaultViewModelFactoryProvider() }

    val pageTracker: ScreenEventTracker get() = AppServiceLocator.tracker

    var adapter: DownloadsAdapter? = null
        private set

    val seriesId: String?
        get() = arguments?.getString(ARG_SERIES_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val width = resources.displayMetrics.widthPixels
        adapter = DownloadsAdapter(width, AdapterImageType.LANDSCAPE, this, translator, viewModel.isTablet, width, 0)
            .also { (view as RecyclerView).adapter = it }
        val owner = viewLifecycleOwner
        // A series screen closes itself once its last episode is deleted.
        val collectDownloads = if (seriesId != null) {
            CollectBackPressLambda(owner, viewModel.downloads, this)
        } else {
            CollectLifecycleLambda(owner, viewModel.downloads, this)
        }
        owner.lifecycleScope.launch { collectDownloads(this) }
        owner.lifecycleScope.launch { CollectLifecycleLambda(owner, viewModel.downloadStateChanged, this@OfflineDownloadsFragment)(this) }
        owner.lifecycleScope.launch(block = resumedMapLauncher(owner, viewModel.downloadingPercentageMap))
        owner.lifecycleScope.launch(block = resumedCollectLauncher(owner, viewModel.downloadNotificationEvent))
        viewModel.observeDownloadState()
        viewModel.emitDownloads()
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    fun refreshList(list: List<OfflineDownloadStream>, isSeriesGroupingEnabled: Boolean) {
        adapter?.setItems(list, isSeriesGroupingEnabled)
    }

    override fun onDownloadToggled(offlineDownload: OfflineDownloadStream, currentState: Boolean, isSeriesGroupingEnabled: Boolean) {
        adapter?.updateCheckStates(mapOf(offlineDownload.download.id to !currentState))
    }

    /**
     * A series row opens the series' episodes; a completed download plays in the offline player
     * (marked as opened from the offline page when this list is hosted there); any other download
     * row acts on the download by its state: pause, resume or renew the licence.
     */
    override fun onItemClick(item: DownloadsAdapterItem, isSeriesGroupingEnabled: Boolean) {
        val download = item.downloadStream.download
        val seriesId = download.assetDaoData.seriesId
        if (item.isSeries && !isSeriesGroupingEnabled && seriesId != null) {
            parentFragmentManager.beginTransaction()
                .replace(id, newInstance(seriesId))
                .addToBackStack(null)
                .commit()
            return
        }
        if (download.state == DownloadState.COMPLETED) {
            startActivity(Intent(requireContext(), OfflinePlayerActivity::class.java)
                .putExtra("downloadId", download.id)
                .putExtra("no_connection", activity is NoConnectionActivity))
            return
        }
        val action: (suspend (kotlinx.coroutines.CoroutineScope) -> Unit)? = when (download.state) {
            DownloadState.DOWNLOADING -> LaunchItemLambda(this, download)
            DownloadState.PAUSED,
            DownloadState.STOPPED,
            DownloadState.QUEUED,
            DownloadState.FAILED -> DeleteItemLambda(this, download)
            DownloadState.EXPIRED -> CancelItemLambda(this, download)
            else -> null
        }
        action?.let { viewLifecycleOwner.lifecycleScope.launch { it(this) } }
    }

    /** A row's action icon opens the download sheet for the download's state. */
    override fun onTitleClick(title: String, item: OfflineDownloadStream) {
        val type = when (item.download.state) {
            DownloadState.COMPLETED -> OsdType.AvailableOsd(title, true)
            DownloadState.EXPIRED -> OsdType.ExpiredOsd(title, true)
            DownloadState.DOWNLOADING, DownloadState.PAUSED ->
                OsdType.DownloadingOsd(title, viewModel.getDownloadProgress(item.download.id), true)
            else -> OsdType.WaitingOsd(title, true)
        }
        DownloadBottomSheet(item, this, type).show(childFragmentManager, null)
    }

    override fun onDelete(download: OfflineDownload) {
        lifecycleScope.launch { StartItemLambda(this@OfflineDownloadsFragment, download)(this) }
    }

    override fun onWatch(download: OfflineDownloadStream) = onItemClick(DownloadsAdapterItem(download, false, 0), false)

    override fun onPauseRequested(download: OfflineDownload) = viewModel.pauseDownload(download)

    override fun onResumeRequested(download: OfflineDownload) = viewModel.resumeDownload(download)

    override fun onRenew(download: OfflineDownload) = viewModel.renewLicense(download)

    override fun onGoToDetails(download: OfflineDownloadStream) =
        requireContext().run { openAssetDetails(download.download.assetDaoData.assetId, getCurrentPageId()) }

    /** Selects every download shown. */
    override fun prepareDownloads(items: List<OfflineDownloadStream>, isSeriesGroupingEnabled: Boolean): HashMap<String, Boolean> =
        HashMap(items.associate { it.download.id to true })

    /** A long press starts editing with the pressed download selected. */
    override fun onDownloadStateChanged(offlineDownload: OfflineDownloadStream, currentState: Boolean, isSeriesGroupingEnabled: Boolean) {
        adapter?.setMode(ComponentFragment.ScreenMode.EDIT)
        onDownloadToggled(offlineDownload, currentState, isSeriesGroupingEnabled)
    }

    companion object {
        const val ARG_SERIES_ID = "series_id"

        fun newInstance(seriesId: String? = null) = OfflineDownloadsFragment().apply {
            arguments = bundleOf(ARG_SERIES_ID to seriesId)
        }
    }
}
