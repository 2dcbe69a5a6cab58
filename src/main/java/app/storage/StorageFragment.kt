/*
 * Shows how much recording storage is used and lets the user remove recordings after confirming in
 * a dialog. When the view is created, the fragment sets the page id on the view model, then
 * observes the recordings to fill the usage text, progress bar and remove button. Labels are
 * translated in a coroutine. A confirmed removal asks the view model to delete, and the view model
 * then reloads the recordings. The reloaded recordings reach the usage views through the same
 * observer.
 */
package app.storage

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.cache.DefaultViewModelFactoryProvider
import app.cache.DialogHelper
import app.cache.observeLiveData
import app.di3.ViewIds
import app.di3.ViewIds2
import app.navbar.Enableable
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.tracking.AnalyticsScreen
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import ui.ComponentFragment

class StorageFragment : ComponentFragment(), Enableable, AnalyticsScreen {
    override val screenName: String
        get() = "storage"

    private var buttonRemoveRecordings: MaterialButton? = null

    /**
     * The view model comes from the provided factory, which supplies its NpvrManager.
     */
    private val viewModel: StorageViewModel by viewModels { DefaultViewModelFactoryProvider() }

    override fun getExtraLayoutId(): Int? =
        ViewIds2.fragment_storage

    override fun getToolbarTitle(): String =
        translator.translate("sg.ui.storage")

    override val trackedName: String
        get() = pageId

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page id is set before recordings are loaded.
        viewModel.selectPage(trackedName)

        buttonRemoveRecordings = view.findViewById(ViewIds.buttonRemoveRecordings)

        loadTexts(view)

        observeLiveData(viewModel.loadRecordings()) { recordings ->
            updateStorageUsage(view, this, recordings)
        }

        buttonRemoveRecordings?.apply {
            setOnClickListener {
                showRemoveDialog(this@StorageFragment, it)
            }
        }
    }

    private fun updateStorageUsage(view: View, fragment: StorageFragment, recordings: NpvrRecordings) {
        // Used 7200 of 36000 gives 7200.0 / 36000 * 100 = 20.
        val nPvRProgress = (recordings.usedDuration.toDouble() / recordings.maxDuration * 100).toInt()
        view.findViewById<TextView>(ViewIds.textViewStorageUsed).apply {
            // Integer division by 3600 truncates, so 5400 is shown as 1.
            text = fragment.translator.translateArgs("sg.ui.storage.used", recordings.usedDuration / 3600, recordings.maxDuration / 3600)
        }
        view.findViewById<ProgressBar>(ViewIds.progressBarStorageUsed).apply {
            progress = nPvRProgress
        }
        // The percentage is truncated first, so 100 of 36000 rounds to 0 and the button is hidden.
        fragment.buttonRemoveRecordings?.visibility = if (nPvRProgress == 0) View.GONE else View.VISIBLE
    }

    private val onRemoveRecordingsResultObserver = Observer<Unit> {
        onRemoveRecordingsResult(it)
    }

    /**
     * Nothing happens here, because the refreshed usage comes through the recordings observer set
     * up in onViewCreated.
     */
    private fun onRemoveRecordingsResult(it: Unit) {
    }

    private fun showRemoveDialog(fragment: StorageFragment, view: View) {
        DialogHelper.showRemoveSeriesDialog(fragment.requireActivity(),
                { _, _ ->
                    fragment.viewModel.removeRecordings().observe(fragment.viewLifecycleOwner, fragment.onRemoveRecordingsResultObserver)
                }
        )
                ?.show()
    }

    private fun loadTexts(view: View) {
        // Each translateAsync suspends in turn, so the labels are set one after another.
        lifecycleScope.launch {
            view.findViewById<TextView>(ViewIds.textViewLibraryNPvR).apply {
                text = translator.translateAsync("sg.ui.library.npvr")
            }

            view.findViewById<TextView>(ViewIds.textViewStorageStorage).apply {
                text = translator.translateAsync("sg.ui.storage.space")
            }

            buttonRemoveRecordings?.apply {
                text = translator.translateAsync("sg.ui.account.npvr.remove_recordings")
            }

            view.findViewById<TextView>(ViewIds.textViewStorageRemove).apply {
                text = translator.translateAsync("sg.ui.storage.npvr.remove")
            }

            view.findViewById<TextView>(ViewIds.textViewStorageDesc).apply {
                text = translator.translateAsync("sg.ui.storage.npvr.desc")
            }
        }
    }

    /**
     * Property initializers run when the fragment is constructed, so this value is set before
     * onViewCreated reads trackedName.
     */
    private val pageId = "storage"

    /**
     * The super<Enableable> qualifier selects the default from the Enableable interface.
     */
    override val isEnabled: Boolean get() {
        return super<Enableable>.isEnabled
    }

    companion object
}
