package app.download6

import F7.a_2
import F7.o_2
import F7.s_2
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl

interface DownloadApi {
    /**
     * The id fills the path placeholder, and the body carries the media parameters.
     */
    @o_2("assets/{id}/download")
    suspend fun requestDownloadUrl(@s_2("id") id: String, @a_2 body: MediaParametersRequest): MediaUrl
}
