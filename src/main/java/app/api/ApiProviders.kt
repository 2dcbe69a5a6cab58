package app.api

import tvapi.StopMarkerApi
import tvapi.TvApiService

/**
 * Provides Rest APIs for connecting to TvApi
 */
interface ApiProviders {

    val tvApiRestApi: TvApiService

    val tvApiStopMarkersRestApi: StopMarkerApi

    /**
     * In RestApiProvider, this empties the in-memory cache and the top-level files of the app
     * cache directory.
     */
    fun clearCache()
}
