/*
 * Keeps an in-memory copy of the network recordings list so that repeated reads can skip a
 * TvApiService call. getRecordings wraps the held value as a success result when Expirable yields
 * one. Otherwise it fetches, and stores any returned data with the timeout from AppPreferences.
 * The CacheInvalidator listener registered at construction and expireRecordings both expire the
 * held value, so the next read fetches again.
 */
package app.channel.bouquet

import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.devices.repository.TvApiService
import app.navbar.ApiResultMapper

class RecordingsCache(private val transaction: TvApiService,
                      cacheCleaner: CacheInvalidator,
                      private val sharedPrefs: AppPreferences) {
    companion object {
        private const val TAG = "MsqRecordingsNotify"
    }

    private var npvrRecordings = Expirable<NpvrRecordings>()

    init {
        cacheCleaner.addListener(CacheType.Recordings, ::clear)
    }

    fun clear() {

        expireRecordings()
    }

    fun expireRecordings(){
        npvrRecordings.expireNow()
    }

    suspend fun getRecordings(): Result<NpvrRecordings> {
        (npvrRecordings.value?.let { ApiResultMapper.instance.toSuccessResult(it) } ?: fetchRecordings())
            .also { result ->
                return result

            }
    }

    /**
     * A result without data leaves the previous Expirable in place, so a failed call does not
     * replace what is held.
     */
    private suspend fun fetchRecordings(): Result<NpvrRecordings> = transaction.getNpvrRecordings().also { result ->
        result.data?.also { data ->
            npvrRecordings = data.expireIn(sharedPrefs.cacheTimeout())
        }
    }



}
