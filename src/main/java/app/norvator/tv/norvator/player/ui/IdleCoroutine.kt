package app.norvator.tv.norvator.player.ui

/**
 * Suspend block that does nothing.
 */
internal suspend fun PlayerActivity.idleCoroutine() {
}
