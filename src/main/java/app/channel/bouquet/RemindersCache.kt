/*
 * Holds the reminder list in memory. A read fetches it from TvApiService when no value is held,
 * and keeps it for the timeout from AppPreferences. After a server change succeeds,
 * removeReminders and addReminder edit the held list locally instead of refetching it. The
 * CacheInvalidator listener expires the list, so the next read fetches again.
 */
package app.channel.bouquet

import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.data
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.devices.repository.TvApiService
import app.navbar.ApiResultMapper

class RemindersCache(private val transaction: TvApiService,
                     cacheCleaner: CacheInvalidator,
                     private val sharedPrefs: AppPreferences) {

    companion object {
        private const val TAG = "MsqRemindersNotify"
    }

    private var reminders = Expirable<List<ShortReminder>>()

    init {
        cacheCleaner.addListener(CacheType.Reminders, ::clear)
    }

    private suspend fun fetchReminders(): Result<List<ShortReminder>> = transaction.getReminders().also { result ->
        result.data?.also { data ->
            reminders = data.expireIn(sharedPrefs.cacheTimeout())
        }
    }

    fun clear() {
        reminders.expireNow()
    }

    suspend fun getReminders(): Result<List<ShortReminder>> {
        (reminders.value?.let { ApiResultMapper.instance.toSuccessResult(it) } ?: fetchReminders())
            .also { result ->
                return result

            }
    }

    /**
     * The hide call's result is returned either way. Only when it carries data are held reminders
     * whose assetId is in ids filtered out.
     */
    suspend fun removeReminders(ids: List<String>): Result<Any> {
        transaction.hideAssets(ids).run {
            if (data !=null){
                reminders = reminders.mutate {
                    it.filter {
                        !ids.contains(it.assetId)
                    }
                }
            }
            return this
        }
    }

     /**
      * When the lookup returns data, appends a ShortReminder built only from assetId. It returns
      * the server result unchanged.
      */
     suspend fun addReminder(assetId: String): Result<ShortReminder?> {
        transaction.getReminder(assetId).apply {
            data?.run {
                reminders = reminders.mutate {
                    it + ShortReminder(assetId)
                }
            }
            return this
        }
    }
}
