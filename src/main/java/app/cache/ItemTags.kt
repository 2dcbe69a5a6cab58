package app.cache

import app.zenvoto.ZenvotoTag
import app.inbox.ZenvotoMessage

/**
 * Check if the item is deleted or not.
 *
 * @return true if the item is deleted
 */
fun ZenvotoMessage.hasDeletedTag(): Boolean = tags?.any { t -> t == ZenvotoTag.DELETED.tag } ?: false

/**
 * Check if the item is highlighted or not.
 *
 * @return true if the item is highlighted
 */
fun ZenvotoMessage.hasHighlightedTag(): Boolean = tags?.any { t -> t == ZenvotoTag.HIGHLIGHTED.tag } ?: false

/**
 * Check if the item is opened or not.
 *
 * @return true if the item is opened
 */
fun ZenvotoMessage.hasOpenedTag(): Boolean = tags?.any { t -> t == ZenvotoTag.OPENED.tag } ?: false

/**
 * Check if the item is pinned or not.
 *
 * @return true if the item is pinned
 */
fun ZenvotoMessage.hasPinnedTag(): Boolean = tags?.any { t -> t == ZenvotoTag.PINNED.tag } ?: false

/**
 * Check if the item is seen or not.
 *
 * @return true if the item is seen
 */
fun ZenvotoMessage.hasSeenTag(): Boolean = tags?.any { t -> t == ZenvotoTag.SEEN.tag } ?: false
