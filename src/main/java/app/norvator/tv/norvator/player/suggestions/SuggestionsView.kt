/*
 * Shows a suggestions panel with a title, back and keep-watching buttons, a horizontal list of
 * next assets and a rotating poster. bindSuggestions resets state, stores the asset list, wires
 * texts and callbacks, builds the adapter and rearranges constraints for the current orientation.
 * show or startPosterSwitching swaps the keep-watching button for the poster and launches a job
 * that feeds a conflated five-second ticker into PosterTicker. PosterTicker reads and writes
 * lastPosterIndex and currentAssetList on this view. resetSuggestions cancels that job, so hide
 * and each rebind stop the rotation.
 */
package app.norvator.tv.norvator.player.suggestions

import app.ui.support.setCloseOrBackDescription
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getBackgroundImage
import app.cache.AssetDataLoader
import com.google.android.material.button.MaterialButton
import app.extensions.createViewScope
import app.extensions.tickerFlow
import app.ui.support.loadImage
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.deeplink.isLandscape
import di.injectors.SuggestionAdapter
import di.injectors.SuggestionCallback
import app.di2.Translator
import tv.norvator.norvator_components.FontImageView
import java.util.Locale
import java.util.concurrent.TimeUnit
import tv.norvator.norvator_components.R as ComponentsR
import kotlinx.coroutines.flow.conflate

class SuggestionsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var translator: Translator
    /**
     * Replaced by a new instance on every bindSuggestions call.
     */
    private var adapter: SuggestionAdapter? = null

    @Inject
    lateinit var preferredLocale: StateFlow<Locale>
    @Inject
    lateinit var assetDataCollector: AssetDataLoader

    /**
     * Runs before the property initializers declared below it, so the layout is inflated before
     * the findViewById fields are read. Injection also happens here, before setupAdapter and
     * setupViews use the lateinit members.
     */
    init {
        View.inflate(context, R.layout.view_suggestions, this)
        ExApplication.component.inject(this)
    }

    /**
     * Position in currentAssetList of the poster being shown. PosterTicker moves it with modulo 3,
     * so for example 2 becomes 0. resetSuggestions sets it back to 0.
     */
    internal var lastPosterIndex = 0
    /**
     * A non-null value means rotation is running, and startPosterSwitching refuses to start a
     * second job.
     */
    private var posterSwitchJob: Job? = null
    internal var currentAssetList: List<ShortAsset>? = null

    private val back: FontImageView = findViewById(R.id.back)
    private val keepWatchingButton: MaterialButton = findViewById(R.id.keep_watching)
    private val poster: ImageView = findViewById(R.id.poster)
    private val containerTitle: TextView = findViewById(R.id.container_title)
    private val suggestionRecyclerView: RecyclerView = findViewById(R.id.suggestionRecyclerView)
    private val barrier: Barrier = findViewById(R.id.suggestion_options_barrier)

    /**
     * The check skips calls where an ancestor's visibility changed and reacts only when this view
     * itself becomes visible.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView == this && visibility == View.VISIBLE) {
            updateKeepWatchingMaxWidth()
        }
    }

    /**
     * Uses the barrier in landscape and the back icon in portrait as the left anchor. With a width
     * of 1920, an anchor right edge of 600 and an s dimension of 16, the button's max width
     * becomes 1304.
     */
    private fun updateKeepWatchingMaxWidth() {
        val fullScreenWidth = resources.displayMetrics.widthPixels
        val wideLeftAnchor = if (context.isLandscape()) barrier else back
        // Measure after layout so the anchor's right edge is known
        wideLeftAnchor.post {
            val maxWidth = fullScreenWidth - wideLeftAnchor.right - resources.getDimensionPixelSize(
                ComponentsR.dimen.s
            )
            keepWatchingButton.post {
                keepWatchingButton.maxWidth = maxWidth
            }
        }
    }

    /**
     * Leaves currentAssetList and this view's own visibility unchanged. Hiding the poster makes
     * later updatePoster calls no-ops.
     */
    fun resetSuggestions() {
        lastPosterIndex = 0
        posterSwitchJob?.cancel()
        posterSwitchJob = null
        keepWatchingButton.visibility = View.VISIBLE
        poster.visibility = View.GONE
    }

    /**
     * The locale value is read once here, so a later locale change reaches the list only after a
     * rebind.
     */
    private fun setupAdapter(
        nextAssetsModel: NextAssetsModel,
        suggestionCallback: SuggestionCallback,
    ) {
        adapter = SuggestionAdapter(
            assetDataCollector = assetDataCollector,
            nextAssetsModel = nextAssetsModel,
            suggestionCallback = suggestionCallback,
            translator = translator,
            locale = preferredLocale.value,
        )
        suggestionRecyclerView.adapter = adapter
        suggestionRecyclerView.layoutManager = LinearLayoutManager(
            suggestionRecyclerView.context, RecyclerView.HORIZONTAL, false
        )
    }

    /**
     * Loads only while the poster is shown, so a tick arriving after resetSuggestions changes
     * nothing on screen.
     */
    internal fun updatePoster(images: ArrayList<AssetImage>) {
        if (poster.visibility == View.VISIBLE) {
            poster.loadImage(images.getBackgroundImage()?.getFullHDUrl())
        }
    }

    /**
     * Each call replaces the earlier click listeners. Keep watching reports through
     * onSuggestionsEmpty.
     */
    private fun setupViews(suggestionCallback: SuggestionCallback) {
        containerTitle.text = translator.translateArgs("sg.ui.endlessplay")
        back.setOnClickListener { suggestionCallback.closeSuggestions() }
        back.setCloseOrBackDescription(translator)
        keepWatchingButton.text =
            translator.translateArgs("sg.ui.action.keep_watching")
        keepWatchingButton.setOnClickListener { suggestionCallback.onSuggestionsEmpty() }
    }

    /**
     * In landscape, the title is centred vertically on the keep-watching button and the list sits
     * below it. In portrait, both top links are cleared and the title is attached above the list.
     */
    private fun updateConstraints() {
        val constraintSet = ConstraintSet().also {
            it.clone(this)
        }
        // Must come before applyTo so the constraint change is animated and does not jump.
        TransitionManager.beginDelayedTransition(this)

        if (context.isLandscape()) {
            constraintSet.connect(
                containerTitle.id, ConstraintSet.TOP, keepWatchingButton.id,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                containerTitle.id,
                ConstraintSet.BOTTOM,
                keepWatchingButton.id,
                ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                suggestionRecyclerView.id,
                ConstraintSet.TOP,
                containerTitle.id,
                ConstraintSet.BOTTOM
            )
        } else {
            constraintSet.clear(suggestionRecyclerView.id, ConstraintSet.TOP)
            constraintSet.clear(containerTitle.id, ConstraintSet.TOP)
            constraintSet.connect(
                containerTitle.id,
                ConstraintSet.BOTTOM,
                suggestionRecyclerView.id,
                ConstraintSet.TOP
            )
        }
        // Recomputed here because the anchor view depends on orientation.
        updateKeepWatchingMaxWidth()
        constraintSet.applyTo(this)
    }

    fun hide() {
        visibility = View.GONE
        resetSuggestions()
    }

    fun hideKeepWatchingButton() {
        keepWatchingButton.visibility = View.GONE
    }

    /**
     * Resetting first cancels any running poster job before the asset list it reads is replaced.
     */
    fun bindSuggestions(
        nextAssetsModel: NextAssetsModel,
        suggestionCallback: SuggestionCallback
    ) {
        resetSuggestions()
        currentAssetList = nextAssetsModel.assets
        setupViews(suggestionCallback)
        setupAdapter(nextAssetsModel, suggestionCallback)
        updateConstraints()
    }

    fun setSuggestionsShown(shouldShow: Boolean) {
        visibility = if (shouldShow) View.VISIBLE else View.GONE
        updateConstraints()
        // Setting the same adapter again makes the RecyclerView drop and rebind its item views
        // after the layout change.
        suggestionRecyclerView.adapter = suggestionRecyclerView.adapter
    }

    fun startPosterSwitching() {
        if (visibility != View.VISIBLE) return
        // If there is no asset at lastPosterIndex, the poster is still shown and the button
        // hidden, but no job starts and posterSwitchJob stays null.
        if (posterSwitchJob != null) return

        keepWatchingButton.visibility = View.GONE
        poster.visibility = View.VISIBLE

        currentAssetList?.getOrNull(lastPosterIndex)?.images?.let {
            updatePoster(it)
            posterSwitchJob = createViewScope().launch {
                // Conflation drops ticks that arrive while a poster update is still running, so
                // they do not queue up.
                val posterSwitch = posterTicker().conflate()
                posterSwitch.collect(PosterTicker(this@SuggestionsView))
            }
        }
    }

    companion object {
        /**
         * Tick period in seconds for posterTicker.
         */
        const private val POSTER_SHIFT_PERIOD = 5 // seconds
    }

    /**
     * Poster rotation begins as soon as the view is made visible.
     */
    fun show() {
        visibility = View.VISIBLE
        startPosterSwitching()
    }

    /**
     * Emits with a period of POSTER_SHIFT_PERIOD, measured in seconds.
     */
    private fun posterTicker() = tickerFlow(POSTER_SHIFT_PERIOD, TimeUnit.SECONDS)
}
