/*
 * Shows a bottom sheet of actions for one offline download and passes each choice back to the host
 * through a callback. The OsdType variant given to the constructor fixes the sheet's text keys,
 * which buttons show, whether progress is visible and which click handlers bindViews attaches.
 * Only the downloading variant starts observers. Progress percentages come from a view model and
 * update the subtitle and progress bar. A shared flow of (id, state) pairs switches the primary
 * button between pause and resume and closes the sheet when the download completes. The translator
 * and other dependencies are injected in the init block, before any later property initializer
 * runs.
 */
package app.player.overlay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.cache.DefaultViewModelFactoryProvider
import app.cache.DialogHelper
import app.deeplink.getBrandColor
import app.di2.Translator
import app.network.NetworkConnectivityMonitor
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.ui.support.expandBottomSheet
import app.ui.support.limitWidth
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import app.userdata.PairFlowDelegate
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream
import tv.norvator.download_to_go.exoplayer.model.titleOf

/**
 * All three constructor arguments are kept only in fields and are never written to the arguments
 * bundle, which is why the sheet dismisses itself instead of saving state.
 */
class DownloadBottomSheet(private val item: OfflineDownloadStream,
                          private val downloadBottomSheetCallback: DownloadSheetCallback,
                          private val typeOfOSD: OsdType) : BottomSheetDialogFragment() {

    /**
     * Implemented by the host. Each action button calls exactly one of these methods. Delete is
     * called only after the user confirms in the dialog, not from the sheet itself.
     */
    interface DownloadSheetCallback {
        fun onDelete(download: OfflineDownload)
        fun onWatch(download: OfflineDownloadStream)
        fun onPauseRequested(download: OfflineDownload)
        fun onResumeRequested(download: OfflineDownload)
        fun onRenew(download: OfflineDownload)
        fun onGoToDetails(download: OfflineDownloadStream)
    }

    @Inject
    lateinit var networkReceiver: NetworkConnectivityMonitor
    /**
     * Holds the coroutine started by observeItemState. Each call to observeProgress replaces it,
     * and it is cancelled on destroy, on delete, and before a scheduled dismiss.
     */
    private var job: Job? = null
    private val viewModel: DownloadProgressViewModel by viewModels { DefaultViewModelFactoryProvider() }

    private var titleHeader: TextView? = null
    private var subTitle: TextView? = null
    private var primaryButton: MaterialButton? = null
    private var secondaryButton: MaterialButton? = null
    private var goToDetailsButton: MaterialButton? = null
    private var goToDetailsLayout: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    /**
     * Last known state of this download. It starts as the item's own state and is then overwritten
     * by matching events. onPrimaryClicked uses it to choose between pause and resume.
     */
    private var stateFromEvent: DownloadState? = null

    /**
     * Property initializers and init blocks run in declaration order, so injection here finishes
     * before the _downloadStateEvent initializer reads downloadStateEvent near the end of the
     * class.
     */
    init {
        ExApplication.component.inject(this)
    }

    override fun getTheme(): Int {
        return R.style.DownloadOsdBottomSheetDialogStyle
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.osd_download_fragment, container)

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }

    // The sheet is not restored; it is dismissed instead of saving its state
    override fun onSaveInstanceState(outState: Bundle) {
        // dismissAllowingStateLoss is used because the fragment state is being saved at this
        // point, and a plain dismiss at this stage can throw.
        try {
            dismissAllowingStateLoss()
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        expandBottomSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view, typeOfOSD)
        limitWidth()
        // Seeds the state before any event arrives, so a click on pause or resume works straight
        // after the sheet opens.
        stateFromEvent = item.download.state
    }

    private fun bindViews(view: View, typeOfOSD: OsdType) {
        titleHeader = view.findViewById<TextView>(R.id.download_osd_main_text).apply {
            text = translator.translateArgs(typeOfOSD.title)
        }

        subTitle = view.findViewById<TextView>(R.id.download_osd_sub_text).apply {
            text = typeOfOSD.subtitle?.let { translator.translateArgs(it) }
        }

        // Setup buttons and handlers
        val hasPrimaryButton = typeOfOSD.primaryButton.isNullOrBlank().not()
        primaryButton = view.findViewById<MaterialButton>(R.id.download_osd_action_button).apply {
            if (hasPrimaryButton) {
                text = translator.translateArgs(typeOfOSD.primaryButton.orEmpty())
            }
            isVisible = hasPrimaryButton
            view.findViewById<View>(R.id.download_osd_divider).isVisible = hasPrimaryButton
        }
        secondaryButton = view.findViewById<MaterialButton>(R.id.download_osd_delete_download_button).apply {
            // getBrandColor may return null, and then the button keeps its theme text colour.
            context?.getBrandColor()?.let {
                setTextColor(ContextCompat.getColor(context, it))
            }
            text = translator.translateArgs(typeOfOSD.secondaryButton)
        }

        goToDetailsButton = view.findViewById<MaterialButton>(R.id.download_osd_go_to_details_button).apply {
            text = translator.translateArgs("sg.ui.action.details")
            setOnClickListener {
                downloadBottomSheetCallback.onGoToDetails(item)
            }
        }

        goToDetailsLayout = view.findViewById<LinearLayout>(R.id.download_osd_go_to_details_layout)?.apply {
            // Connectivity is read once, at bind time. The layout is not shown again later if the
            // device reconnects.
            isVisible = typeOfOSD.goToDetailsEnabled && networkReceiver.isConnected
        }

        progressBar = view.findViewById<ProgressBar>(R.id.download_osd_progress_pb)
        progressBar?.apply {
            isVisible = typeOfOSD.shouldShowProgress
            // A stored percentage is shown at once. For example, 40 replaces the subtitle with the
            // status text formatted with 40 and sets the bar to 40.
            typeOfOSD.lastProgress?.let { updateProgress(it) }
        }

        // Only DownloadingOsd starts observers. WaitingOsd binds no primary listener, which is
        // consistent with its hidden primary button.
        when (typeOfOSD) {
            is OsdType.AvailableOsd -> bindOsdActions(item)
            is OsdType.ExpiredOsd -> bindRenewActions(item.download)
            is OsdType.WaitingOsd -> bindConnectivityActions(item.download)
            is OsdType.DownloadingOsd -> bindDownloadingActions(item.download)
        }
        limitWidth()
    }

    // Actions for an available download
    private fun bindOsdActions(download: OfflineDownloadStream) {
        primaryButton?.setOnClickListener {
            downloadBottomSheetCallback.onWatch(download)
            dismiss()
        }

        // The confirmation dialog is owned by the activity, so it stays open after this sheet is
        // dismissed on the next line.
        secondaryButton?.setOnClickListener {
            showConfirmation(download.download, titleOf(download.download))
            dismiss()
        }
    }

    private fun bindConnectivityActions(download: OfflineDownload) {
        secondaryButton?.setOnClickListener {
            showConfirmation(download, titleOf(download))
            dismiss()
        }
    }

    /**
     * Progress and state observation start here, so the other OSD types never collect either flow.
     */
    private fun bindDownloadingActions(download: OfflineDownload) {
        observeProgress()
        observeDownloadStateEvent()

        primaryButton?.setOnClickListener {
            // Button flips between “Pause” and Resume when the download is running
            onPrimaryClicked()
        }

        secondaryButton?.setOnClickListener {
            // cancel the job to stop listening to viewmodel updates
            job?.cancel()
            showConfirmation(download, titleOf(download))
            dismiss()
        }
    }

    private fun bindRenewActions(download: OfflineDownload) {
        primaryButton?.setOnClickListener {
            downloadBottomSheetCallback.onRenew(download)
            dismiss()
        }

        secondaryButton?.setOnClickListener {
            showConfirmation(download, titleOf(download))
            dismiss()
        }
    }

    /**
     * Using requireActivity lets the dialog outlive the sheet. The delete callback runs only from
     * the dialog's confirm action.
     */
    private fun showConfirmation(download: OfflineDownload, title: String) {
        DialogHelper.showDownloadDeleteDialog(requireActivity(),
                title,
                { downloadBottomSheetCallback.onDelete(download) })
    }

    /**
     * Starts the view model observation for this id, then collects percentages in the view's
     * lifecycle scope. That collector is cancelled when the view is destroyed.
     */
    private fun observeProgress() {
        observeItemState()
        val percentageFlow = viewModel.downloadingPercentage
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Start collecting once the view is resumed
            val collectJob = launch(start = CoroutineStart.LAZY) {
                percentageFlow.collect { percentage ->
                    updateProgress(percentage)
                }
            }
            owner.withResumed { collectJob.start() }
        }
    }

    // Handles the primary button click (Pause/Resume)
    private fun onPrimaryClicked() {
        val download = item.download

        // Any other state, including null, COMPLETED or a failure state, makes the click do
        // nothing.
        when (stateFromEvent) {
            DownloadState.DOWNLOADING -> {
                downloadBottomSheetCallback.onPauseRequested(download)
                // While the download is running, observation restarts only if the job was
                // cancelled earlier. Otherwise the existing job keeps running.
                if (job?.isCancelled == true) observeProgress()
            }
            DownloadState.PAUSED -> {
                downloadBottomSheetCallback.onResumeRequested(download)
                // Resume always starts a new observation, and job then points to the newest
                // coroutine.
                observeProgress()
            }
            else -> Unit
        }
    }

    private fun observeDownloadStateEvent() {
        // This runs in the fragment's scope, not the view's, so it ends when the fragment is
        // destroyed. A null flow means no events are collected.
        lifecycleScope.launch {
            // The flow carries events for every download. Pairs whose id differs from this item's
            // id are ignored.
            _downloadStateEvent?.collect { (id, state) ->
                if (item.download.id == id) {
                    stateFromEvent = state

                    updatePrimaryLabel(state)

                    // Close the sheet when this download completes
                    onStateCompleted(state)
                }
            }
        }
    }

    // Just update button text
    private fun updatePrimaryLabel(state: DownloadState) {
        // Only the running and paused states have labels. Other states leave the current text
        // unchanged.
        when (state) {
            DownloadState.DOWNLOADING -> {
                primaryButton?.text = translator.translateArgs("sg.ui.action.pause")
            }
            DownloadState.PAUSED -> {
                primaryButton?.text = translator.translateArgs("sg.ui.action.resume")
            }
            else -> Unit
        }
    }

    private fun onStateCompleted(state: DownloadState) {
        // The type check matters only for DownloadingOsd, since that is the only variant whose
        // bindings collect state events.
        if (state == DownloadState.COMPLETED && typeOfOSD is OsdType.DownloadingOsd) {
            // If download completed, ensure UI shows 100% and then dismiss sheet.
            updateProgress(100)
            // Dismiss after a short delay.
            scheduleDismiss()
        }
    }

    private fun scheduleDismiss() {
        lifecycleScope.launch {
            // The 200 ms pause keeps the 100% progress visible briefly before the job is cancelled
            // and the sheet closes.
            delay(200)
            job?.cancel()
            dismiss()
        }
    }

    private fun observeItemState() {
        // Cancelling job stops this coroutine. It is kept separate from the percentage collector,
        // which belongs to the view lifecycle.
        job = lifecycleScope.launch {
            viewModel.observeDownloadProgress(item.download.id)
        }
    }

    private fun updateProgressBar(progress: Int) {
        progressBar?.setProgress(progress)
    }

    /**
     * The subtitle is replaced with the status text for this percentage, tinted in the brand
     * colour when one exists, and the bar is set to the same value. For example, 100 sets the bar
     * to full.
     */
    private fun updateProgress(percentage: Int) {
        val textColor = context?.getBrandColor()
        val translatedArg = translator.translateArgs("sg.ui.download.status", percentage)
        subTitle?.apply {
            text = translatedArg
            textColor?.let {
                setTextColor(ContextCompat.getColor(context, it))
            }
        }
        updateProgressBar(percentage)
    }

    /**
     * Every string here is a translation key passed to translator.translateArgs, not display text.
     * A null subtitle leaves the subtitle view empty.
     */
    sealed class OsdType(val title: String,
                         val subtitle: String?,
                         val primaryButton: String?,
                         val secondaryButton: String,
                         val shouldShowProgress: Boolean,
                         val goToDetailsEnabled: Boolean,
                         val lastProgress: Int? = null) {

        // Available download: watch or delete, with an option to go to item details
        class AvailableOsd(title: String, goToDetailsEnabled: Boolean = false) : OsdType(title,
                subtitle = null,
                primaryButton = "sg.ui.action.watch",
                secondaryButton = "sg.ui.action.download.delete",
                shouldShowProgress = false,
                goToDetailsEnabled)

        // Download waiting for connectivity
        class WaitingOsd(title: String, goToDetailsEnabled: Boolean = false) : OsdType(title,
                subtitle = "sg.ui.download.connectivity_waiting",
                primaryButton = null,
                secondaryButton = "sg.ui.action.download.delete",
                shouldShowProgress = false,
                goToDetailsEnabled)

        /**
         * The subtitle key is the same status key used by updateProgress. The first time it is
         * translated without a percentage argument, and it is replaced as soon as a progress value
         * arrives or lastProgress is non-null.
         */
        class DownloadingOsd(title: String, lastProgress: Int?, goToDetailsEnabled: Boolean = false) : OsdType(title,
                subtitle = "sg.ui.download.status",
                primaryButton = "sg.ui.action.pause",
                secondaryButton = "sg.ui.action.download.delete",
                shouldShowProgress = true,
                goToDetailsEnabled,
                lastProgress = lastProgress)

        /**
         * Expired downloads offer renew or delete. Renew is passed to the host, and the sheet
         * closes straight away.
         */
        class ExpiredOsd(title: String, goToDetailsEnabled: Boolean = false) : OsdType(title,
                subtitle = "sg.ui.download.osd.expired.offline.desc",
                primaryButton = "sg.ui.action.download.renew",
                secondaryButton = "sg.ui.action.download.delete",
                shouldShowProgress = false,
                goToDetailsEnabled = goToDetailsEnabled)
    }

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var downloadStateEvent: PairFlowDelegate

    /**
     * Read once while the object is constructed, after the init block has injected
     * downloadStateEvent. This field is the only source observeDownloadStateEvent collects from.
     */
    private var _downloadStateEvent: Flow<Pair<String, DownloadState>>? = downloadStateEvent
}
