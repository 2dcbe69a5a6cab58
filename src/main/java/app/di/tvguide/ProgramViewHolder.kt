/*
 * Fills a larger guide card from a SlotMachineGuideProgramItem. bind forces the row height to
 * itemHeight and sets the text fields and the progress view. It then loads a thumbnail through
 * Glide, updates the reminder and recording icons and the play badge, and installs a click handler
 * that opens details without autoplay. When the progress view reports that its program has
 * finished, onProgramFinished first calls the owner's callback and then clears the progress view.
 * The thumbnail comes from the first available source in this order: the channel's live thumbnail,
 * the program's live thumbnail, the landscape image, then any image. Only the two live sources get
 * a time-slotted cache signature.
 */
package app.di.tvguide

import accessibility.AccessibilityRole
import accessibility.setAssetAccessibility
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.res.colors.ColorRes2
import com.google.android.material.imageview.ShapeableImageView
import app.config.AssetTextUtils
import app.config.anyImage
import app.config.isFutureOrLive
import app.config.landscapeImage
import app.config.liveThumbnail
import app.config.metaLine
import app.deeplink.openAsset
import app.resources2.DimenIds
import app.extensions.createViewScope
import com.bumptech.glide.RequestBuilder
import app.ui.support.loadImage
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import app.di3.ViewIds
import app.ui.support.applyScaleType
import glide.transform.DarkenTransformation
import tv.norvator.norvator_components.FontImageView
import com.bumptech.glide.signature.ObjectKey

/**
 * itemHeight is applied on every bind. onProgramFinishListener runs each time the bound progress
 * view reports that its program has finished.
 */
class ProgramViewHolder(
    private val view: View,
    private val itemHeight: Int,
    private val onProgramFinishListener: () -> Unit
) : RecyclerView.ViewHolder(view), ProgramItemBindable {

    private val program_title_text: TextView? = view.findViewById(ViewIds.program_title_text)
    private val asset_label: TextView? = view.findViewById(ViewIds.asset_label)
    private val program_progress: ProgramView? = view.findViewById(ViewIds.program_progress)
    private val time_text: TextView? = view.findViewById(ViewIds.time_text)
    private val season_episode_text: TextView? = view.findViewById(ViewIds.season_episode_text)
    private val program_image: ShapeableImageView? = view.findViewById(ViewIds.program_image)
    private val reminder_image: FontImageView? = view.findViewById(ViewIds.reminder_image)
    private val recording_image: FontImageView? = view.findViewById(ViewIds.recording_image)
    private val play_image: ConstraintLayout? = view.findViewById(ViewIds.play_image)

    /**
     * Associate fields inside the layout with Program data
     */
    override fun bind(item: SlotMachineGuideProgramItem) {
        val program = item.program
        val channel = item.channel

        itemView.setAssetAccessibility(program, AccessibilityRole.BUTTON)
        // updateLayoutParams casts to RecyclerView.LayoutParams, so the item view must already
        // carry that type. The height is forced on every bind, so a recycled row never keeps
        // another height.
        itemView.updateLayoutParams<RecyclerView.LayoutParams> { height = itemHeight }
        program_title_text?.text = program.title
        asset_label?.bindLabel(program.tvGuideAssetLabel)
        loadSeasonEpisode(item.program)
        program_progress?.setProgram(program)
        // The finish listener is replaced on each bind, so only the program bound most recently
        // can trigger onProgramFinished.
        program_progress?.setProgramFinishListener { onProgramFinished() }
        loadThumbnail(program, channel)
        updateIcons(item)
        view.createViewScope().launch {
            time_text?.text = AssetTextUtils.formatProgramStart(program)
        }
        view.setOnClickListener { openProgramDetails(program) }
    }

    private fun loadThumbnail(
        program: RaldaLio?,
        channel: ShortChannel?
    ) {
        // changes every 15 seconds, so live thumbnails are loaded again instead of taken from the cache
        val timeSlot = (System.currentTimeMillis() / TimeUnit.SECONDS.toMillis(15)).toString()

        // The cache buster stays non-null only when a live thumbnail is chosen. The static
        // fallbacks below reset it to null, so they keep Glide's default caching.
        var liveThumbnailCacheBuster: String? = null
        var image = channel?.liveThumbnail()?.also {
            liveThumbnailCacheBuster = "channel_liveThumbnail_$timeSlot"
        }
        if (image == null) {
            image = program?.liveThumbnail()?.also {
                liveThumbnailCacheBuster = "program_liveThumbnail_$timeSlot"
            }
        }
        if (image == null) {
            liveThumbnailCacheBuster = null
            image = program?.landscapeImage()
        }
        if (image == null) {
            liveThumbnailCacheBuster = null
            image = program?.anyImage()
        }

        // The lambda receives the Glide request builder, so the signature and transforms are
        // applied before the load runs.
        program_image?.loadImage(image.urlForViewOrNull(view)) {
            configureThumbnail(liveThumbnailCacheBuster, this)
        }
    }

    /**
     * The meta line is read inside a coroutine. A null or blank value hides the view and leaves
     * its old text untouched.
     */
    private fun loadSeasonEpisode(program: RaldaLio) {
        itemView.createViewScope().launch {
            val seasonAndEpisode = program.metaLine
            val isVisible = !seasonAndEpisode.isNullOrBlank()
            season_episode_text?.isVisible = isVisible
            if (isVisible) {
                season_episode_text?.text = seasonAndEpisode
            }
        }
    }

    private fun updateIcons(item: SlotMachineGuideProgramItem) {
        val hasReminder = item.hasReminders
        // As in the guide row, a recording icon needs a recording flag and a program that is still
        // future or live.
        val isRecording = (item.isSeriesRecording || item.isSingleRecording)
                && item.program.isFutureOrLive()
        val canPlay = item.canUserPlayIt

        reminder_image?.apply {
            // show reminder if there is one
            isVisible = hasReminder
            iconSize = context.resources.getDimension(DimenIds.guideIconSize).toInt()

            applyIcon(
                "e972",
                iconColor = ResourcesCompat.getColor(context.resources, ColorRes2.iconGrayActive, null)
            )
        }

        recording_image?.apply {
            isVisible = isRecording
            iconSize = context.resources.getDimension(DimenIds.guideIconSize).toInt()

            // When both recording flags are set, the series glyph takes precedence.
            val icon = if (item.isSeriesRecording) {
                "e915"
            } else {
                "e914"
            }

            applyIcon(
                icon,
                iconColor = ResourcesCompat.getColor(context.resources, ColorRes2.iconGrayActive, null)
            )
        }

        // The play badge depends only on canUserPlayIt and is independent of the other icons.
        play_image?.isVisible = canPlay
    }

    private fun configureThumbnail(liveThumbnailCacheBuster: String?, builder: RequestBuilder<Drawable>) {
        // An ObjectKey signature makes Glide treat the same URL under a different key as a
        // separate cache entry. A new 15-second slot therefore misses the cache, while repeated
        // binds within one slot reuse it.
        if (liveThumbnailCacheBuster != null) {
            builder.signature(ObjectKey(liveThumbnailCacheBuster))
        }
        builder.applyScaleType(ImageView.ScaleType.CENTER_CROP)
        builder.transform(DarkenTransformation(0x33000000))
    }

    /**
     * Unlike the guide row, this card never autoplays, even for a live program.
     */
    private fun openProgramDetails(program: RaldaLio) {
        itemView.context.openAsset(shortAsset = program, autoPlay = false)
    }

    private fun onProgramFinished() {
        onProgramFinishListener()
        // The owner is notified before the progress view is cleared. Passing null clears the
        // progress view's program until the next bind sets one.
        program_progress?.setProgram(null)
    }
}
