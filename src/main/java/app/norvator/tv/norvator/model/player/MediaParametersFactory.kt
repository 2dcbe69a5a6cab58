package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest

/**
 * Builds the player parameters sent with a media URL request; continueFrom, when given, resumes a
 * stream where an earlier answer left off.
 */
interface MediaParametersFactory {
    fun getMediaParametersRequest(continueFrom: String? = null): MediaParametersRequest
}
