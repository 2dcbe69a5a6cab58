/*
 * Fills one guide row from a SlotMachineGuideProgramItem. The view lookups happen once, at
 * construction, and each reference is nullable, so a layout that lacks one of these views just
 * skips that field on every bind. bind sets accessibility, the title and the label right away, and
 * sets the start time and meta line from a coroutine. It then installs the click handler and hands
 * the item's flags to updateIcons, which decides which icons are visible.
 */
package app.di.tvguide

import accessibility.AccessibilityRole
import accessibility.setAssetAccessibility
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.res.colors.ColorRes2
import app.config.AssetTextUtils
import app.config.isFutureOrLive
import app.config.metaLine
import app.deeplink.openAsset
import app.resources2.DimenIds
import app.extensions.createViewScope
import kotlinx.coroutines.launch
import app.di3.ViewIds
import tv.norvator.norvator_components.FontImageView

class GuideProgramViewHolder(
    private val view: View
) : RecyclerView.ViewHolder(view), ProgramItemBindable {

    private val program_title_text: TextView? = view.findViewById(ViewIds.program_title_text)
    private val asset_label: TextView? = view.findViewById(ViewIds.asset_label)
    private val time_text: TextView? = view.findViewById(ViewIds.time_text)
    private val genre_text: TextView? = view.findViewById(ViewIds.genre_text)
    private val reminder_image: FontImageView? = view.findViewById(ViewIds.reminder_image)
    private val recording_image: FontImageView? = view.findViewById(ViewIds.recording_image)
    private val replay_image: FontImageView? = view.findViewById(ViewIds.replay_image)

    /**
     * Associate fields inside the layout with Program data
     */
    override fun bind(item: SlotMachineGuideProgramItem) {
        val program = item.program
        itemView.setAssetAccessibility(program, AccessibilityRole.BUTTON)
        program_title_text?.text = program.title
        asset_label?.bindLabel(program.tvGuideAssetLabel)
        // The time and meta line are written from a coroutine on the scope that createViewScope
        // returns, so they can appear after bind returns, while the other fields are set
        // synchronously.
        itemView.createViewScope().launch {
            time_text?.text = AssetTextUtils.formatProgramStart(program)
            genre_text?.text = program.metaLine
        }
        // setOnClickListener replaces any earlier listener, so after a rebind a click opens only
        // the program bound most recently.
        view.setOnClickListener { openEpgDetails(program) }
        updateIcons(item)
    }

    private fun updateIcons(item: SlotMachineGuideProgramItem) {
        val hasReminder = item.hasReminders
        // Both conditions must hold: a single or series recording of a program for which
        // isFutureOrLive is false keeps the recording icon hidden.
        val isRecording = (item.isSeriesRecording || item.isSingleRecording)
                && item.program.isFutureOrLive()
        val hasReplay = item.replayAvailable

        // Each icon gets its size from guideIconSize and the iconGrayActive color on every bind,
        // even when it is being hidden.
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

            // When both recording flags are set, the series check comes first, so the series glyph
            // wins.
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

        replay_image?.apply {
            isVisible = hasReplay
            iconSize = context.resources.getDimension(DimenIds.guideIconSize).toInt()

            applyIcon(
                "e913",
                iconColor = ResourcesCompat.getColor(context.resources, ColorRes2.iconGrayActive, null)
            )
        }
    }

    /**
     * autoPlay follows isLiveStream, so only a live stream starts playing on open; any other
     * program opens without autoplay.
     */
    private fun openEpgDetails(
        epg: RaldaLio,
    ) {
        view.context.openAsset(
            shortAsset = epg,
            autoPlay = epg.isLiveStream(),
        )
    }
}
