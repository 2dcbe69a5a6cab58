/*
 * Binds a detail-page action to a FontImageView. It picks and sizes the icon, wires clicks to the
 * action's own onClick, and shows or hides an adjacent download progress bar along with its
 * parent's background. It also registers an optional showcase tip. Callers supply the progress
 * bar, and the size and disableClick arguments control icon size and interactivity.
 */
package app.details.actions

import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import app.config2.FeatureConfig
import design.DesignDrawables
import app.resources2.DimenIds
import res.DrawableIds
import app.member.icons.ShowcaseTips
import app.di2.Translator
import tv.norvator.norvator_components.FontDrawable
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.fontDrawable

fun FontImageView.bindActionType(
    translator: Translator,
    flavorConstants: FeatureConfig,
    actionType: DetailsActionView.ActionItem,
    downloadProgressBar: ProgressBar,
    size: Int? = null,
    disableClick: Boolean = false
) {
    // Download items build their drawable through a FontDrawable builder, using the item's color
    // and its iconSize in dp, and the size argument is ignored for them.
    if (actionType is DetailsActionView.ActionItem.OfflineDownloadItem) {
        setImageDrawable(
            fontDrawable(context, actionType.icon, {
                app.details.actions.configureFontDrawable(actionType, this)
            }))
    } else {
        // Precedence is the explicit size, then the item's iconSize, then the default dimension;
        // for example, a null size with an iconSize of 30 gives 30.
        val iconSize = size ?: actionType.iconSize ?: resources.getDimension(DimenIds.defaultIconSize).toInt()
        this.iconSize = iconSize
        applyIcon(actionType.icon, iconColor = actionType.color)
    }

    setOnClickListener { onIconClick(actionType, it) }

    downloadProgressBar.visibility = if (actionType.iconWithProgressBar) {
        View.VISIBLE
    } else {
        View.GONE
    }

    // The parent gets the download background while the bar is visible and the plain icon
    // background otherwise. This step is skipped when the parent is not a View.
    val progressBarParent = downloadProgressBar.parent as? View
    if (progressBarParent != null) {
        if (downloadProgressBar.visibility == View.VISIBLE) {
            progressBarParent.background =
                    ContextCompat.getDrawable(context, DesignDrawables.downloadProgressBackground)
        } else {
            progressBarParent.background =
                    ContextCompat.getDrawable(context, DrawableIds.actionIconBackground)
        }
    }
    actionType.progress?.let {
        downloadProgressBar.progress = it.toInt()
    }
    visibility = View.VISIBLE
    // With disableClick false, only clickability is set and focusability is left as it was.
    if (disableClick) {
        isClickable = false
        isFocusable = false
    } else {
        isClickable = true
    }
    actionType.tipType?.let { type ->
        (context as? TvApiDetailsActivity)?.let {
            ShowcaseTips.addTipToShowcase(
                type,
                translator,
                    flavorConstants,
                this,
                it.getShowcaseController()
            )
        }
    }
}

private fun onIconClick(actionType: DetailsActionView.ActionItem, view: View) {
    actionType.onClick()
}

private fun configureFontDrawable(
    actionType: DetailsActionView.ActionItem,
    builder: FontDrawable.Builder,
) {
    actionType.color?.let { color -> builder.setColor(color) }
    actionType.iconSize?.let { sizeDp -> builder.setSizeDp(sizeDp) }
}
