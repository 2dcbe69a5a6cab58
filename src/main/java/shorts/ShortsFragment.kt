/*
 * Hosts a ShortsView that plays shorts and turns its callbacks and the view model's events into
 * screen actions. In onViewCreated it gets the activity-scoped ShortsViewModel, binds the view to
 * the main component's query and short, and only then starts collecting flows. An "open asset" tap
 * travels from the callback to the view model, which fetches the asset and emits it back on
 * assetFlow; ShortAssetCollector then logs the view and opens it. onDestroyView releases the
 * view's resources and unregisters the lifecycle observer that binding returned.
 */
package shorts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.ShortsComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.deeplink.openAsset
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import tv.norvator.shorts.ShortsView

@UnstableApi
class ShortsFragment : ComponentFragment<ShortsComponent>() {

    companion object {
        private const val TAG = "ShortsFragment"
    }

    /**
     * Handed to ShortsView in bindShorts, so these methods run only after a query was present at
     * binding time.
     */
    private val callback = object : ShortsView.ShortsViewCallback {
        override fun onCloseRequested() {
            activity?.onBackPressed()
        }

        override fun openAsset(fullAssetId: String) {
            viewModel.openAsset(fullAssetId)
        }

        // The keep-screen-on flag is held only while the view reports shorts as enabled; clearing
        // it lets the screen time out again.
        override fun setShortsEnabled(enabled: Boolean) {
            if (enabled) {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        override fun getStatsController(): ShortsFragment {
            return this@ShortsFragment
        }
    }
    private lateinit var viewModel: ShortsViewModel
    /**
     * A getter, so defaultSettings is read again on each use rather than captured once.
     */
    private val playbackController get() = defaultSettings

    private var shortsView: ShortsView? = null
    private var lifecycleObserver: LifecycleObserver? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_shorts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the same ShortsViewModel instance outlives this fragment's
        // view and is shared with anything else in the activity asking for it.
        viewModel = ViewModelProvider(requireActivity(), ExApplication.component.viewModelFactory())[ShortsViewModel::class.java]
        val shortsView = view.findViewById<ShortsView>(R.id.shortsView)
            .also {
                // With no query nothing is bound, no observer is registered and the callback is
                // never handed to the view.
                mainComponentOrNull()?.query?.let { query ->
                    setLifecycleObserver(it.bindShorts(query, mainComponentOrNull()?.short, callback))
                }
            }
        this.shortsView = shortsView
        // Must run after viewModel is assigned, since the collectors read the lateinit field.
        observeFlows()
    }

    private fun observeFlows() {
        // Collection is tied to the view lifecycle, so each collector stops in onDestroyView and
        // restarts with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.assetFlow.collect(ShortAssetCollector())
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.notification.collect(ToastCollector())
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.appStateEvent.collect(BackPressCollector())
        }
    }

    override fun onDestroyView() {
        // Releases the view's resources before super tears the view down.
        shortsView?.releaseResources()
        lifecycleObserver?.also(lifecycle::removeObserver)
        super.onDestroyView()
    }

    /**
     * Removes any earlier observer first, so at most one bound observer is attached at a time.
     */
    private fun setLifecycleObserver(newLifecycleObserver: LifecycleObserver) {
        lifecycleObserver?.also(lifecycle::removeObserver)
        lifecycleObserver = newLifecycleObserver.also(lifecycle::addObserver)
    }

    private inner class BackPressCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // Only true triggers back navigation; false values are ignored.
            if (value) activity?.onBackPressed()
        }
    }

    private inner class ShortAssetCollector : FlowCollector<ShortAsset> {
        override suspend fun emit(value: ShortAsset) {
            // The view is recorded before navigation, and the asset opens with autoplay on.
            playbackController.eventAssetView(value)
            context?.openAsset(
                value,
                autoPlay = true,
            )
        }
    }

    private inner class ToastCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            Toast.makeText(requireContext(), value, Toast.LENGTH_LONG).show()
        }
    }
}
