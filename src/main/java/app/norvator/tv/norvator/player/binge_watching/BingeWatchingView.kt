/*
 * An overlay that shows the next asset's title, subtitle, poster and owner logo, with a "keep
 * watching" button and a counting-down "next" button. Callers bind an asset first, which records
 * whether it comes from a playlist; startCountDown then reads that flag to pick the button label
 * and decide whether the poster shows. Title, subtitle and images are applied inside a coroutine
 * tied to this view, because building the subtitle suspends on translation. resetState hides the
 * overlay and, unless it follows an orientation change, clears the countdown and the initialized
 * flag.
 */
package app.norvator.tv.norvator.player.binge_watching

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import app.cache.AssetDataLoader
import app.config.IconResources
import dates.DateFormatStyle
import app.resources2.DimenIds
import app.member.icons.DisplayUtils
import app.extensions.createViewScope
import app.di.factories.TimeLabelProvider
import app.di2.Translator
import views.LayoutIds
import app.di3.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.getImageBasedOnTypeOrNull
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.ui.support.durationText
import app.ui.support.findGenres
import app.ui.support.loadAssetLogo
import app.ui.support.loadImage
import app.ui.support.seasonEpisodeText
import app.ui.support.yearText
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import javax.inject.Inject
import kotlinx.coroutines.launch
import tv.norvator.commons.ProgressButton
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.fontDrawable

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * both from code and from XML.
 */
class BingeWatchingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val posterContainer: ConstraintLayout
    private val buttonsContainer: LinearLayout
    private val keepWatchingButton: MaterialButton
    private val nextButton: ProgressButton
    private val title: TextView
    private val subtitle: TextView
    private val poster: ShapeableImageView
    private val ownerIcon: ImageView
    private val back: FontImageView

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var assetDataCollector: AssetDataLoader

    /**
     * Set by bindAsset and read by startCountDown, so bindAsset must run first for the label and
     * poster choice to be right.
     */
    private var isPlaylistAsset = false
    /**
     * Becomes true only when startCountDown receives a non-null countdown. A full resetState
     * clears it.
     */
    private var isInitialized = false

    /**
     * The layout is inflated into this view before any lookup, and injection runs here so that
     * translator and assetDataCollector are ready before the first bind.
     */
    init {
        View.inflate(context, LayoutIds.cl_view_binge_watching, this)

        ExApplication.component.inject(this)

        findViewById<ConstraintLayout>(ViewIds.binge_watching_view_poster_container).also { posterContainer = it }
        findViewById<LinearLayout>(ViewIds.linearlayout_binge_watching_view_buttons_container).also { buttonsContainer = it }
        findViewById<MaterialButton>(ViewIds.material_button_binge_watching_view_keep_watching).also { keepWatchingButton = it }
        findViewById<ProgressButton>(ViewIds.progress_button_binge_watching_view_next).also { nextButton = it }
        findViewById<TextView>(ViewIds.textview_binge_watching_view_title).also { title = it }
        findViewById<TextView>(ViewIds.textview_binge_watching_view_subtitle).also { subtitle = it }
        findViewById<ShapeableImageView>(ViewIds.imageview_binge_watching_view_poster).also { poster = it }
        findViewById<ImageView>(ViewIds.imageview_binge_watching_view_owner_logo).also { ownerIcon = it }
        findViewById<FontImageView>(ViewIds.font_imageview_binge_watching_view_close).also { back = it }
    }

    /**
     * Replaces only the bottom padding with the dimension and keeps the other three sides.
     */
    fun applyButtonsPadding() {
        val extraBottomPadding = context.resources.getDimension(DimenIds.margin_padding_20).toInt()
        buttonsContainer.setPadding(
            buttonsContainer.paddingLeft,
            buttonsContainer.paddingTop,
            buttonsContainer.paddingRight,
            extraBottomPadding
        )
    }

    /**
     * After an orientation change the view is only hidden. Poster visibility, the next button's
     * state and the initialized flag are left as they were.
     */
    fun resetState(afterOrientationChange: Boolean = false) {
        visibility = View.GONE

        if (!afterOrientationChange) {
            posterContainer.visibility = View.VISIBLE
            nextButton.clear()
            isInitialized = false
        }
    }

    fun isInitialized(): Boolean = isInitialized

    fun setInitialized(initialized: Boolean) {
        isInitialized = initialized
    }

    /**
     * Shows the back icon and attaches the callback. Nothing here hides it again.
     */
    fun setBackVisibility(callback: () -> Unit) {
        back.visibility = View.VISIBLE
        back.setOnClickListener {
            callback()
        }
    }

    /**
     * The listener covers the whole overlay. The keep-watching button forwards its clicks here
     * through callOnClick.
     */
    fun setCancelOnClickListener(listener: OnClickListener) {
        setOnClickListener(listener)
    }

    /**
     * For an EpisodeAsset with series posters, a large portrait-artwork image is taken from those
     * posters. Otherwise the type of the asset's first image is used, or null if the asset has no
     * images.
     */
    fun bindAsset(asset: ShortAsset, isPlaylistAsset: Boolean) {
        this.isPlaylistAsset = isPlaylistAsset
        val seriesPosters = (asset as? EpisodeAsset)?.seriesPosters
        val imageList = seriesPosters ?: asset.images
        val imageType = if (seriesPosters != null) {
            AssetImageType.PORTRAIT_ARTWORK
        } else {
            asset.images.firstOrNull()?.type
        }
        val screenImageInfo = imageList.getImageBasedOnTypeOrNull(imageType, AssetImageSize.LARGE)

        // The title falls back to the asset's own title when the asset is not an episode or has no
        // series title.
        createViewScope().launch {
            applyAssetData(
                asset,
                ((asset as? EpisodeAsset)?.seriesTitle ?: asset.title),
                buildSubtitleText(asset, isPlaylistAsset),
                screenImageInfo.urlForViewOrNull(poster),
                screenImageInfo?.type
            )
        }

        nextButton.icon = fontDrawable(context, "e94d") { setSizeDp(16) }
        keepWatchingButton.text = translator.translateArgs("sg.ui.action.keep_watching")
        keepWatchingButton.setOnClickListener { callOnClick() }
    }

    /**
     * Call after bindAsset. The click handler is used both for taps and, through show's callback,
     * for the end of the countdown.
     */
    fun startCountDown(
        initialCountDown: Int?,
        isVOD: Boolean,
        sourceOfDuration: SourceOfDuration,
        onClick: () -> Unit
    ) {
        nextButton.setOnClickListener { onClick() }
        // The playlist check comes first, so a playlist VOD still gets the plain "next" label.
        val translationKey = when {
            isPlaylistAsset -> "sg.ui.action.next"
            isVOD -> "sg.ui.action.next_episode_series"
            else -> "sg.ui.action.nextontv"
        }

        // The poster is hidden only for a VOD that is not part of a playlist.
        posterContainer.visibility = if (isVOD && !isPlaylistAsset) View.GONE else View.VISIBLE
        // With a null countdown, only the listener, label key and poster visibility change. The
        // button is not shown and isInitialized stays as it was.
        if (initialCountDown != null) {
            //  if duration source gathered from app, we must specify custom timeout duration constant
            //  else, if there is a duration received from BE use it
            val duration = if (sourceOfDuration == SourceOfDuration.TVAPI) {
                initialCountDown
            } else {
                // Any source other than TVAPI ignores initialCountDown and passes this fixed
                // value.
                10
            }

            nextButton.show(translator.translateArgs(translationKey), duration, sourceOfDuration) {
                onClick()
            }
            nextButton.startAnimator()
            isInitialized = true
        }
    }

    private fun applyAssetData(
        asset: ShortAsset,
        titleText: String,
        subtitleText: String,
        url: String?,
        assetImageType: AssetImageType?
    ) {
        title.text = titleText

        subtitle.text = subtitleText
        subtitle.isVisible = subtitleText.isNotBlank()

        updatePosterLayout(assetImageType)

        poster.loadImage(url)
        ownerIcon.loadAssetLogo(assetDataCollector, asset)
    }

    /**
     * A portrait image gets a fixed width and a height derived from the ratio. Any other type,
     * null included, gets a fixed height and a width derived from the ratio.
     */
    private fun updatePosterLayout(assetImageType: AssetImageType?) {
        val size = context.resources.getDimensionPixelSize(DimenIds.resolution_selection_width)
        val isPortrait = assetImageType?.isPortrait() ?: false
        val layoutParams = poster.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = if (isPortrait) size else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        layoutParams.height = if (isPortrait) ConstraintLayout.LayoutParams.MATCH_CONSTRAINT else size
        val imageRatioId = when (assetImageType) {
            AssetImageType.PORTRAIT -> IconResources.drawableIdFourth
            AssetImageType.PORTRAIT_ARTWORK,
            AssetImageType.PORTRAIT_TITLE -> IconResources.drawableIdThird
            else -> IconResources.drawableIdSecond
        }
        // The ratio is read as a float resource and written as a string. For example, 1.5 becomes
        // "1.5" for dimensionRatio.
        val ratio = ResourcesCompat.getFloat(context.resources, imageRatioId)
        layoutParams.dimensionRatio = ratio.toString()
        poster.layoutParams = layoutParams
    }

    /**
     * Branches are checked in order, so a playlist asset always uses its first genre whatever its
     * type. Other asset types produce an empty string, which hides the subtitle.
     */
    private suspend fun buildSubtitleText(asset: ShortAsset, isPlaylistAsset: Boolean) = buildString {
        when {
            isPlaylistAsset -> {
                asset.findGenres()?.getOrNull(0)?.let {
                    append(translator.translateOrElseAsync(it.label.orEmpty()) { it.title.orEmpty() })
                }
            }

            // The relative date and the formatted time of startTime, joined by one space.
            asset is PastAsset -> {
                append(
                    "${
                        DisplayUtils.formatRelativeDate(
                            asset.startTime,
                            DateFormatStyle.SHORT
                        )
                    } ${TimeLabelProvider.formatTime(asset.startTime, DisplayUtils.appLocale)}"
                )
            }

            // For a series with a year the result reads "<year>, <season/episode> (<duration>)".
            // The duration part is always appended, even when the year and genre are missing.
            asset is ShortVod -> {
                asset.yearText()?.let {
                    append("$it, ")
                }
                if (asset.hasSeries) {
                    append(asset.seasonEpisodeText(translator))
                } else {
                    asset.genres?.getOrNull(0)?.let {
                        append(translator.translateOrElseAsync(it.label.orEmpty()) { it.title.orEmpty() })
                    }
                }
                append(" (${asset.durationText(translator)})")
            }
        }
    }
}
