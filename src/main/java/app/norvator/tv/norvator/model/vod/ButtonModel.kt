/*
 * Serializable button description: visibility, title and subtitle, icons, highlight and inactive
 * flags; by default it is hidden and highlighted, and subButtonModel can nest one further button.
 */
package app.norvator.tv.norvator.model.vod

import java.io.Serializable

data class ButtonModel(
        val visible: Boolean = false,
        val title: String? = null,
        val subtitle: String? = null,
        val isHighlighted: Boolean = true,
        val hasUnfinishedStopMarker: Boolean = false,
        val icon: String? = null,
        val shouldShowEpisodeInfo: Boolean = true,
        val posterDrawableIcon: String? = null,
        val buttonType: String? = null,
        val isInactive: Boolean = false,
        val subButtonModel: ButtonModel? = null
) : Serializable
