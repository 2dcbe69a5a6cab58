package app.cache

import app.zenvoto.ZenvotoTag
import app.inbox.ZenvotoMessage as Message2

/**
 * Check if the item is deleted or not.
 *
 * @return true if the item is deleted
 */
fun Message2.hasDeletedTag(): Boolean = tags?.any { t -> t == ZenvotoTag.DELETED.tag } ?: false

/**
 * Check if the item is highlighted or not.
 *
 * @return true if the item is highlighted
 */
fun Message2.hasHighlightedTag(): Boolean = tags?.any { t -> t == ZenvotoTag.HIGHLIGHTED.tag } ?: false

/**
 * Check if the item is opened or not.
 *
 * @return true if the item is opened
 */
fun Message2.hasOpenedTag(): Boolean = tags?.any { t -> t == ZenvotoTag.OPENED.tag } ?: false

/**
 * Check if the item is pinned or not.
 *
 * @return true if the item is pinned
 */
fun Message2.hasPinnedTag(): Boolean = tags?.any { t -> t == ZenvotoTag.PINNED.tag } ?: false

/**
 * Check if the item is seen or not.
 *
 * @return true if the item is seen
 */
fun Message2.hasSeenTag(): Boolean = tags?.any { t -> t == ZenvotoTag.SEEN.tag } ?: false
