/*
 * Hosts two panels, a live-TV view switched into player mode and an expert-mode collection, and
 * keeps them in a registry keyed by string so that showOnlyView can leave exactly one of them
 * visible. bindLiveTv and showExpertMode pass binding data straight to the matching child. The
 * expert-mode child reports whether it is empty through a callback, which stores the result in a
 * flag that callers can read or overwrite. isExpanded walks up the ancestor chain to read the
 * state of the enclosing bottom sheet.
 */
package app.norvator.tv.norvator.tvapi.tv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import app.amplitude.UserPreferences
import app.di3.ViewIds
import app.di3.ViewIds2
import app.livetv.AdapterType2
import app.livetv.AssetListener
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.tv.expertMode.ExpertModeCollectionView
import app.norvator.tv.norvator.tvapi.tv.expertMode.ExpertModeView
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ControlsCollectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The keys are "liveTVId" and "expartModeId", spelled exactly as registered. Callers of
     * showOnlyView must pass the same strings.
     */
    private val viewMap = hashMapOf<String, ViewData>()
    private val liveTvView: LiveTvView
    private val expertModeCollectionView: ExpertModeCollectionView

    init {
        View.inflate(context, ViewIds2.controlsCollectionView, this)
        liveTvView = findViewById<LiveTvView>(ViewIds.liveTvView).apply {
            setInPlayerMode(true)
        }
        expertModeCollectionView = findViewById(ViewIds.expertModeCollectionView)


        // At start, the live-TV panel is visible and the expert-mode panel is hidden.
        addViewEntry(liveTvView, "liveTVId", true)
        addViewEntry(expertModeCollectionView, "expartModeId", false)
    }

    /**
     * The flag starts false. It is set by the bindTabs callback and by
     * setExpertModeCollectionEmpty, and whichever call runs last wins.
     */
    private var isExpertModeCollectionEmpty = false
    private fun addViewEntry(view: View, viewId: String, visibility: Boolean) {
        // Registering an id that already exists replaces the earlier entry.
        viewMap[viewId] = ViewData(viewId, view, visibility)
        view.isVisible = visibility
    }

    fun isExpertModeCollectionEmpty(): Boolean {
        return isExpertModeCollectionEmpty
    }

    /**
     * visibility holds the value given at registration. showOnlyView changes the view directly and
     * does not update this field.
     */
    private data class ViewData(
        val viewId: String,
        val view: View,
        var visibility: Boolean
    )

    fun bindLiveTv(
        viewModelStoreOwner: ViewModelStoreOwner,
        viewLifecycleOwner: LifecycleOwner,
        adapterType: AdapterType2,
        liveTvCallback: AssetListener,
        amplitudeParamsInterface: UserPreferences?,
    ) {

        liveTvView.bind(
            viewModelStoreOwner,
            viewLifecycleOwner,
            adapterType,
            liveTvCallback,
            amplitudeParamsInterface,
        )
    }

    fun showExpertMode(
        callback: ExpertModeView.ExpertModeListener,
        expertModeCollection: String?,
        singleExpertModeQuery: String?,
        viewLifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        shortAsset: ShortAsset
    ) {
        // The trailing lambda receives the emptiness result from the collection view and stores it
        // in the flag.
        expertModeCollectionView.bindTabs(
            callback,
            expertModeCollection,
            singleExpertModeQuery,
            viewLifecycleOwner,
            viewModelStoreOwner,
            shortAsset
        ) { isEmpty -> isExpertModeCollectionEmpty = isEmpty }
    }

    fun selectProgram(channelId: String, programId: String) {
        liveTvView.scrollToProgram(channelId, programId)
    }

    fun showOnlyView(viewId: String) {
        // An id that is not in the map hides both panels. For example, showOnlyView("liveTVId")
        // shows live TV and hides expert mode.
        viewMap.forEach { (_, data) ->
            data.view.isVisible = data.viewId == viewId
        }
    }

    fun setExpertModeCollectionEmpty(isExpertModeCollectionEmpty: Boolean) {
        this.isExpertModeCollectionEmpty = isExpertModeCollectionEmpty
    }

    fun setTabsAlphaAndHeight(alpha: Float) {
        // Both panels receive the same alpha, so their tab strips stay in step.
        liveTvView.setTabsAlphaAndHeight(alpha)
        expertModeCollectionView.setTabsAlphaAndHeight(alpha)
    }

    /** Whether the bottom sheet that holds this collection (its nearest ancestor with a BottomSheetBehavior) is expanded. */
    fun isExpanded(): Boolean {
        // The search starts at this view itself and stops at the first ancestor whose
        // CoordinatorLayout params carry a BottomSheetBehavior.
        var view: View? = this
        while (view != null) {
            val behavior = (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>
            // Only STATE_EXPANDED counts, so a collapsed, half-expanded or dragging sheet returns
            // false.
            if (behavior != null) return behavior.state == BottomSheetBehavior.STATE_EXPANDED
            view = view.parent as? View
        }
        return false
    }

    companion object ControlsCollectionCompanion
}
