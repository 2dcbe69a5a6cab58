/*
 * Declares a Retrofit endpoint that POSTs media parameters for one asset and receives the media
 * URL to download.
 */
package app.download6

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl

interface DownloadApi {
    @POST("assets/{id}/download")
    suspend fun requestDownloadUrl(@Path("id") id: String, @Body body: MediaParametersRequest): MediaUrl
}
