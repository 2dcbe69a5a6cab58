/*
 * A full-screen panel that lists audio and subtitle tracks, fades in and out, and reports which
 * ones the user picks. The host calls setMediaTracks with the track list and a Callback, then
 * setActiveTracks with the ids in use. Active ids are looked up in that list, so this order
 * matters. MediaTrackAdapter draws the rows and reports each pick through onTrackSelected. The
 * current choice lives in activeMediaTracks, one entry per track type, and is passed on to two
 * StateFlows and to the callback.
 */
package app.norvator.tv.norvator.player.ui.mediatracks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.CaptioningManager
import android.widget.TextView
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.deeplink.isPhonePortrait
import app.di2.Translator
import app.extensions.createViewScope
import app.media.tracks2.ShortMediaTrack
import app.member.icons.ListDividerDecoration
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.playback.exo2.TrackNameFormatter
import app.ui.translation.TextItemViewHolder
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AudioTextTrackSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), MediaTrackAdapter.TrackCallback {

    /**
     * onTracksChanged receives the language codes of the active tracks, not their ids.
     * isCaptionsWarningDismissed is read only while the captions warning is built.
     */
    interface Callback {
        fun onTracksChanged(activeAudioTrack: String?, activeTextTrack: String?)
        fun onDismiss()
        fun isCaptionsWarningDismissed(): Boolean
    }

    /**
     * Filled by the inject call at the start of init, which must run before the close button text
     * and setupContent read it.
     */
    @Inject
    lateinit var translator: Translator
    private var audioTextTrackSelectionViewAdapter: MediaTrackAdapter? = null
    private var callback: Callback? = null
    private var mediaTracks: List<ShortMediaTrack> = emptyList()
    /**
     * Keyed by type, so it holds at most one audio and one text track. A value may be null,
     * because onTrackSelected stores null picks as they come.
     */
    private var activeMediaTracks = HashMap<ShortMediaTrack.TrackType, ShortMediaTrack?>()
    private val trackNameProvider = TrackNameFormatter(resources, false)
    /**
     * Ids of the active tracks, written only in onTrackSelected. Picks whose id is already listed
     * here emit nothing.
     */
    private val _activeTracksFlow = MutableStateFlow(emptyList<String>())
    val activeTracksFlow: Flow<List<String>> = _activeTracksFlow

    /**
     * Starts with a track of type INIT, so collectors receive that before any real pick.
     */
    private val _onSelectedFlow = MutableStateFlow<ShortMediaTrack?>(
        ShortMediaTrack(
            "", null, null, ShortMediaTrack.TrackType.INIT,
            null
        )
    )
    val onSelectedFlow: Flow<ShortMediaTrack?> = _onSelectedFlow

    private var closeButton: TextView
    private var recyclerView: RecyclerView
    private var toolbarTitle: TextView
    private var toolbar: ConstraintLayout

    init {
        ExApplication.component.inject(this)
        background = ContextCompat.getDrawable(context, R.color.background)
        inflate(context, R.layout.audio_text_track_selection_layout, this)
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            // Top padding follows the system bar inset, except in phone portrait when that inset
            // is zero. Returning CONSUMED keeps child views from applying the same insets again.
            if (!context.isPhonePortrait() || insets.top > 0) {
                view.setPadding(view.paddingLeft, insets.top, view.paddingRight, view.paddingBottom)
            }
            // Return CONSUMED if you don't want want the window insets to keep being passed down to descendant views.
            WindowInsetsCompat.CONSUMED
        }
        // Starts hidden and fully transparent; show() fades it in from here.
        visibility = GONE
        alpha = 0f

        closeButton = findViewById(R.id.closeButton)
        recyclerView = findViewById(R.id.recyclerView)
        toolbarTitle = findViewById(R.id.toolbarTitle)
        toolbar = findViewById(R.id.toolbar)
        closeButton.apply {
            text = translator.translateArgs("sg.ui.action.ok")
            setOnClickListener { hide() }
            postRoleAccessibility(AccessibilityRole.BUTTON, false)
        }
        // A tap anywhere on the panel outside the list rows also closes it.
        setOnClickListener { hide() }
        setupContent()
    }

    /**
     * This returns null both when there is no audio entry and when the entry holds null.
     */
    fun getActiveAudioShortMediaTrack(): ShortMediaTrack? =
        activeMediaTracks.entries.find { (key, _) -> key == ShortMediaTrack.TrackType.AUDIO }?.value

    fun getActiveSubtitleShortMediaTrack(): ShortMediaTrack? =
        activeMediaTracks.entries.find { (key, _) -> key == ShortMediaTrack.TrackType.TEXT }?.value

    /**
     * Warning data is built only when system captioning is on and the host has not dismissed the
     * warning. Otherwise the adapter receives null.
     */
    private fun captionsWarning(): CaptionViewHolder.CaptionInfoData? {
        val captioningEnabled = (context.getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager)?.isEnabled == true
        return when {
            !captioningEnabled -> null
            callback?.isCaptionsWarningDismissed() == true -> null
            else -> CaptionViewHolder.CaptionInfoData(
                descriptionTranslation = translator.translateArgs("sg.ui.captions.enabled"),
                buttonTranslation = translator.translateArgs("sg.ui.action.caption_settings")
            )
        }
    }

    /**
     * Compares ids in the map's iteration order with trackIds in their given order. Map ids [a1,
     * t1] against ["t1", "a1"] therefore count as different and cause a rebuild.
     */
    private fun HashMap<ShortMediaTrack.TrackType, ShortMediaTrack?>?.sameTrackIds(trackIds: List<String>?): Boolean
        = this?.mapNotNull { (_, value) -> value?.id }?.toTypedArray().contentEquals(trackIds?.toTypedArray())

    /**
     * Null entries are dropped, so a deselected type adds no row selection.
     */
    private fun tracksOf(map: Map<ShortMediaTrack.TrackType, ShortMediaTrack?>): List<ShortMediaTrack>
        = map.values.filterNotNull()

    private fun setupContent() {
        val audioTitle = translator.translateArgs("sg.ui.player.audio")
        val subtitleTitle = translator.translateArgs("sg.ui.details.subtitles")
        toolbarTitle.text = translator.translateArgs("sg.ui.details.languages")
        audioTextTrackSelectionViewAdapter = MediaTrackAdapter(trackNameProvider, audioTitle, subtitleTitle, this)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            adapter = audioTextTrackSelectionViewAdapter
            addItemDecoration(
                ListDividerDecoration(context).apply {
                    getAppliedViewHolders().addAll(
                        listOf(
                            TextItemViewHolder::class.java,
                            TrackViewHolder::class.java
                        )
                    )
                }
            )
            setupScrollListener(this)
        }
    }

    private fun animateVisibility(visible: Boolean) {
        // Showing makes the view visible at once, and clickability changes at once. The listener sets
        // visibility again after the 300 ms alpha animation ends, which is when hiding takes effect.
        if (visible) visibility = VISIBLE
        isClickable = visible
        val alpha = if (visible) 1f else 0f
        // Fades from whatever alpha the view has now, so a show during a running hide starts from
        // the partly faded value.
        animate()
            .alpha(alpha)
            .setDuration(300L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    clearAnimation()
                    visibility = if (visible) VISIBLE else GONE
                }
            })
    }

    private fun setupScrollListener(list: RecyclerView) {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // The toolbar uses the focused drawable while the list is dragged and goes
                    // back on idle. Settling keeps whichever drawable was set last.
                    RecyclerView.SCROLL_STATE_IDLE -> toolbar.background = ContextCompat.getDrawable(list.context, R.drawable.top_alpha_unfocused)
                    RecyclerView.SCROLL_STATE_DRAGGING -> toolbar.background = ContextCompat.getDrawable(list.context, R.drawable.top_alpha_focused)
                    else -> Unit
                }
            }
        })
    }

    /**
     * The pick replaces the earlier track of the same type, and the rows are rebuilt right away.
     * Flows and the callback fire only for an id not yet active. For example, with active ids
     * ["a1", "t1"], picking t2 emits t2, then ["a1", "t2"], then the two language codes. Picking
     * a1 again only rebuilds. A null track is never found in the id list, so it always emits.
     */
    override fun onTrackSelected(track: ShortMediaTrack?, type: ShortMediaTrack.TrackType) {
        activeMediaTracks[type] = track
        audioTextTrackSelectionViewAdapter?.rebuildItems(tracksOf(activeMediaTracks))
        if (!_activeTracksFlow.value.contains(track?.id)) createViewScope().launch {
            _onSelectedFlow.emit(track)
            _activeTracksFlow.emit(activeMediaTracks.mapNotNull { (_, value) -> value?.id })
            callback?.onTracksChanged(getActiveAudioShortMediaTrack()?.languageCode, getActiveSubtitleShortMediaTrack()?.languageCode)
        }
    }

    /**
     * This only tells the host. The panel does not hide itself here.
     */
    override fun onActionClick() {
        callback?.onDismiss()
    }

    /**
     * The callback is always replaced. Tracks reach the adapter only when the list differs by
     * equality, so passing an equal list keeps the old captions warning; refreshTracks forces a
     * push.
     */
    fun setMediaTracks(mediaTracks: List<ShortMediaTrack>, callback: Callback?) {
        this.callback = callback
        if (this.mediaTracks != mediaTracks) {
            this.mediaTracks = mediaTracks
            audioTextTrackSelectionViewAdapter?.setTracks(mediaTracks, captionsWarning())
        }
    }

    fun setActiveTracks(activeTrackIds: List<String>?) {
        // Rebuilds when ids are null or empty, or differ from the current map. Ids not found in
        // mediaTracks are dropped. If two ids share a type, toMap keeps the later one in
        // mediaTracks order. Empty input clears every selection. Neither flows nor the callback
        // are updated here.
        if (activeTrackIds.isNullOrEmpty() || !activeMediaTracks.sameTrackIds(activeTrackIds))
            activeMediaTracks = HashMap(
                mediaTracks
                    .mapNotNull { track ->
                        if (activeTrackIds?.contains(track.id) == true) track.type to track
                        else null
                    }.toMap()
            ).apply {
                audioTextTrackSelectionViewAdapter?.rebuildItems(tracksOf(this))
            }
    }

    /**
     * Both run the same 300 ms fade; only hide ends with GONE.
     */
    fun show() = animateVisibility(true)
    fun hide() = animateVisibility(false)

    /** Hands the current tracks to the list again, with the captions warning as it stands now. */
    fun refreshTracks() {
        audioTextTrackSelectionViewAdapter?.setTracks(mediaTracks, captionsWarning())
    }

    /** The subtitle shown now, read out by accessibility services: its preamble, then its title. */
    fun updateShownSubtitle(title: String?, preamble: String?) {
        // With both values null, the joined text is empty and becomes null, which clears any
        // earlier description.
        contentDescription = listOfNotNull(preamble, title).joinToString(" ").ifEmpty { null }
    }
}
