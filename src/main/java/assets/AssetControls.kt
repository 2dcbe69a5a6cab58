package assets

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel

/** Sport events keep their controls on screen: their collection (highlights, expert mode) stays in view. */
fun keepsControlsVisible(asset: ShortAsset?): Boolean = asset?.sportEvent == true

/** The id of what plays next: a channel's next programme; other assets have none. */
fun ShortAsset.nextContentId(): String? = (this as? ShortChannel)?.next?.id

/** Where the next content plays: the channel, when it has a next programme. */
fun ShortAsset.nextContentSourceId(): String? = (this as? ShortChannel)?.takeIf { it.next != null }?.id
