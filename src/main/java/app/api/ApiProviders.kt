package app.api

import tvapi.StopMarkerApi
import tvapi.TvApiService

/**
 * Provides Rest APIs for connecting to TvApi
 */
interface ApiProviders {

    fun getTvApiRestApi(): TvApiService

    fun getTvApiStopMarkersRestApi(): StopMarkerApi

    fun tvApiRestApi(): TvApiService = getTvApiRestApi()

    /**
     * In RestApiProvider, this empties the in-memory cache and the top-level files of the app
     * cache directory.
     */
    fun clearCache()
}
