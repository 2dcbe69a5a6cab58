/*
 * Lets the user choose a region from the login activity's view model and saves the choice. The
 * selected index lives in that view model: picking a row writes it and refreshes the adapter.
 * Confirming reads it back, stores the region's settings in preferences, starts a migration check
 * and passes the chosen country to the view model's callback. Setup runs only when the host is
 * TvApiLoginActivity and the region list is not null.
 */
package injection

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import app.deeplink.getFloatResource
import app.di2.Translator
import app.di3.LayoutIds
import app.di3.ViewIds
import app.resources2.DimenIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.debounce.setOnDebouncedClickListener

class RegionSelectorFragment : Fragment(LayoutIds.regionSelector) {

    @Inject
    lateinit var translator: Translator
    @Inject
    lateinit var sharedPrefs: AppPreferences

    private var regionAdapter: RegionAdapter? = null

    /**
     * Returns the height between the two margins, both read as fractions of screen height measured
     * from the top. Since 1 - top - (1 - bottom) equals bottom - top, a top of 0.1 and a bottom of
     * 0.9 on a 1080 px screen give 0.8 * 1080 = 864. Returns 0 if either value cannot be read.
     */
    private fun computeListMaxHeight(): Int {
        val screenHeight = resources.displayMetrics.heightPixels
        val horizontalTopMargin = context?.resources?.getFloatResource(DimenIds.horizontalTopMargin)
        val horizontalBottomMargin = context?.resources?.getFloatResource(DimenIds.horizontalBottomMargin)

        return if (horizontalTopMargin != null && horizontalBottomMargin != null) {
            ((1.0f - horizontalTopMargin - (1.0f - horizontalBottomMargin)) * screenHeight).toInt()
        } else {
            0
        }
    }

    override fun onDestroyView() {
        // A refresh coroutine from onRegionPicked that runs after this finds null and skips the
        // refresh.
        regionAdapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Click handling is attached only while the fragment is started and removed in onStop, so
        // confirming cannot run while it is stopped.
        view?.findViewById<MaterialButton>(ViewIds.submitButton)?.setOnDebouncedClickListener() {
            onConfirmClicked(this@RegionSelectorFragment, it)
        }
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<MaterialButton>(ViewIds.submitButton)?.setOnClickListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (requireActivity() !is TvApiLoginActivity) {
            Log.e(TAG, "Region selector fragment must be attached to TVApiLoginActivity")
            return
        }
        // Runs only after the host check, so on the early return the injected fields stay unset.
        // onConfirmClicked checks the host again before it uses sharedPrefs.
        ExApplication.component.inject(this)
        val activity = requireActivity() as TvApiLoginActivity
        val availableRegions = activity.activityViewModel.availableRegions ?: return

        // Clamps a stored index that is past the end: with 3 regions, a stored 5 becomes 2.
        // Smaller values are kept as they are.
        activity.activityViewModel.currSelectedRegionIndex =
            min(availableRegions.size - 1, activity.activityViewModel.currSelectedRegionIndex)
        val regionPickedCallback = RegionAdapter.RegionSelectedListener { index ->
            onRegionPicked(activity, this, index)
        }
        regionAdapter = RegionAdapter(availableRegions, regionPickedCallback).apply {
            setCheckedIndex(activity.activityViewModel.currSelectedRegionIndex)
        }
        view.apply {
            findViewById<TextView>(ViewIds.titleText)?.apply {
                text = translator.translateArgs("sg.ui.region_selector")
            }
            findViewById<RecyclerView>(ViewIds.regionList)?.apply {
                adapter = regionAdapter
                layoutManager = LinearLayoutManager(context)
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintMaxHeight = computeListMaxHeight()
                layoutParams = params
                requestLayout()
            }

            findViewById<MaterialButton>(ViewIds.submitButton)?.apply {
                text = translator.translateArgs("sg.ui.action.submit")
            }
        }
    }

    companion object {
        private const val TAG = "RegionSelectorFragment"

        private fun onConfirmClicked(fragment: RegionSelectorFragment, view: View) {
            val activity = fragment.requireActivity() as? TvApiLoginActivity ?: return
            // Reads the index saved by onRegionPicked or clamped in onViewCreated. A null region
            // list ends here without saving anything.
            val selectedRegion = activity.activityViewModel.availableRegions?.get(activity.activityViewModel.currSelectedRegionIndex)
                ?: return
            fragment.sharedPrefs.selectedRegion = selectedRegion.region
            fragment.sharedPrefs.selectedCountry = selectedRegion.country
            fragment.sharedPrefs.selectedRegionLanguage = selectedRegion.language
            fragment.sharedPrefs.isProspectModeEnabledPerRegion = selectedRegion.isProspectModeEnabled
            val loginActivityViewModel = activity.activityViewModel
            // The check runs in the view's lifecycle scope, so it is cancelled if the view is
            // destroyed. The closed callback below is invoked without waiting for it.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                selectedRegion.params?.let {
                    loginActivityViewModel.migrationUseCase.checkAndEmitMigration(it)
                }
            }
            loginActivityViewModel.onRegionSelectorClosedCallback?.invoke(selectedRegion.country)
        }

        private fun onRegionPicked(
            activity: TvApiLoginActivity,
            fragment: RegionSelectorFragment,
            index: Int,
        ) {
            // The view model is updated at once, so confirming sees the pick even if the refresh
            // below has not run yet.
            activity.activityViewModel.currSelectedRegionIndex = index
            // Dispatching to Main defers the refresh to a later pass, so a pick reported from
            // inside bind does not notify the adapter in the middle of binding.
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                fragment.regionAdapter?.setCheckedIndex(index)
            }
        }
    }
}
