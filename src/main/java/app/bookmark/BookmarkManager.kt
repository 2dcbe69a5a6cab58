/*
 * Tracks which assets the user has bookmarked, keeping a time-limited cached copy of the bookmark
 * list and changing it through the TV API service. Status checks read the cached list first and
 * fall back to a coalesced fetch that also refills the cache. Add and remove calls refetch the
 * list on success and then emit a bookmark change event. Cache invalidation for the bookmarks
 * cache type expires the cached list through a listener registered at construction. Every API
 * outcome becomes a BookmarkResponse, and server errors are also sent to event tracking and player
 * stats.
 */
package app.bookmark

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import android.util.Log
import app.bookmark.BookmarkAction.ADDED
import app.bookmark.BookmarkAction.ERROR
import app.bookmark.BookmarkAction.IS_ALREADY_ADDED
import app.bookmark.BookmarkAction.IS_NOT_ADDED_YET
import app.bookmark.BookmarkAction.REMOVED
import app.cache.AppServiceLocator
import app.cache.CoalescingSuspendCall
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.config.seriesAssetId
import app.devices.repository.TvApiService
import app.di2.Translator
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.tracking.EventTracker
import kotlinx.coroutines.CoroutineScope
import playerstats.PlayerStatsReporter

class BookmarkManager(
    private val sharedPrefs: AppPreferences,
    private val transaction: TvApiService,
    private val translator: Translator,
    private val deletableEvent: MutableSharedFlow<DeletableType>,
    private val scope: CoroutineScope,
    private val playerStatsRepository: PlayerStatsReporter,
    cacheCleaner: CacheInvalidator
) {

    /**
     * Launches in the given scope so that callers are not suspended by the emit; collectors of the
     * shared flow receive DeletableType.BOOKMARK after each successful add or remove.
     */
    private fun emitBookmarkChange() {
        scope.launch {
            deletableEvent.emit(DeletableType.BOOKMARK)
        }
    }

    /**
     * When the bookmarks cache type is invalidated elsewhere, the cached list expires, so the next
     * status or list read triggers a fresh fetch.
     */
    init {
        cacheCleaner.addListener(CacheType.Bookmarks) {
            clear()
        }
    }

    private val logger: EventTracker
        get() = AppServiceLocator.flavorConstants

    /**
     * Uses the translation for the error label and user code, and falls back to the raw server
     * message when no translation applies.
     */
    private fun <T> NorvatorErrorResult<T>.localizedErrorMessage() =
        translator.translateWithCodeOrElse(
            error.label,
            error.userCode,
            otherwise = { errorMessageOf(this) }
        )

    private fun errorMessageOf(result: NorvatorErrorResult<*>) = result.error.message

    companion object {
        private const val TAG = "BookmarkManager"
    }

    /**
     * Deletes the series id when the asset has one, otherwise the asset id, so removing an episode
     * removes its series bookmark. On success the list is refetched to refresh the cache; the
     * status result from that fetch is discarded.
     */
    private suspend fun removeBookmark(shortAsset: ShortAsset, pageId: String): BookmarkResponse {
        val idToRemove = shortAsset.seriesAssetId() ?: shortAsset.id
        return when (val result = transaction.deleteAssets(listOf(idToRemove))) {
            is SuccessResult -> {
                fetchBookmarkStatus(shortAsset.id, pageId)
                emitBookmarkChange()
                BookmarkResponse(
                    REMOVED,
                    translator.translateArgs("sg.ui.notification.bookmark.removed")
                )
            }
            is ErrorResult -> {
                result.throwable.printStackTrace()
                BookmarkResponse(ERROR, "Error while removing the bookmark.")
            }
            is NorvatorErrorResult -> {
                val error = result.localizedErrorMessage()
                Log.e(TAG, error)
                reportError(result, pageId)
                BookmarkResponse(ERROR, error)
            }
        }
    }

    /**
     * Reports the same server error twice: as a page error to the event tracker and as an API
     * error to player stats, where the label is translated only when it is non-null.
     */
    private fun reportError(
        result: NorvatorErrorResult<*>,
        pageId: String
    ) {
        logger.eventPageError(pageId, result.error.userCode, result.error.label)
        playerStatsRepository.sendError(
            PlayerStatsContext.API,
            result.error.userCode,
            result.error.message,
            result.error.label?.let { translator.translateArgs(it) },
            result.error.errorLevel
        )
    }

    /**
     * Cached bookmark list read by getBookmarkStatus and getBookmarks; both fall back to a fetch
     * when its value is null.
     */
    private var bookmarks: Expirable<List<ShortBookmark>?> = Expirable()

    // Every fetched result, successful or not, replaces the cached bookmarks
    private val bookmarksGetter = CoalescingSuspendCall<Result<List<ShortBookmark>>>({ transaction.getBookmarks() }) {
        bookmarks = it.get().expireIn(sharedPrefs.cacheTimeout())
    }

    /**
     * Concurrent callers share one in-flight getBookmarks request through runCoalesced. Matching
     * is exact on the passed id, so callers pass the series id when one exists.
     */
    private suspend fun fetchBookmarkStatus(shortAssetId: String, pageId: String): BookmarkResponse {
        return when (val result = bookmarksGetter.runCoalesced()) {
            is SuccessResult -> {
                val shortAssets = result.data
                bookmarks = shortAssets.expireIn(sharedPrefs.cacheTimeout())

                val isShortAssetInBookmarks = shortAssets.any { it.id == shortAssetId }

                BookmarkResponse(if (isShortAssetInBookmarks) IS_ALREADY_ADDED else IS_NOT_ADDED_YET)
            }
            is ErrorResult -> {
                result.throwable.printStackTrace()
                BookmarkResponse(ERROR)
            }
            is NorvatorErrorResult -> {
                val error = result.localizedErrorMessage()
                Log.e(TAG, error)
                reportError(result, pageId)
                BookmarkResponse(ERROR, error)
            }
        }
    }

    suspend fun addBookmark(shortAssetId: String, pageId: String): BookmarkResponse {
        return when (val result = transaction.updateAssets(listOf(shortAssetId))) {
            is SuccessResult -> {
                fetchBookmarkStatus(shortAssetId, pageId)
                emitBookmarkChange()
                BookmarkResponse(ADDED, translator.translateArgs("sg.ui.notification.bookmark.added"))
            }
            is ErrorResult -> {
                result.throwable.printStackTrace()
                BookmarkResponse(ERROR, "Error while setting new bookmark.")
            }
            is NorvatorErrorResult -> {
                val error = result.localizedErrorMessage()
                Log.e(TAG, error)
                reportError(result, pageId)
                BookmarkResponse(ERROR, error)
            }
        }
    }

    /**
     * The cached path matches either id. For example, an episode whose series id is S1 reports
     * IS_ALREADY_ADDED if the list holds S1 or the episode's own id. The fetch path checks only
     * the series id, or the asset id when there is no series id.
     */
    suspend fun getBookmarkStatus(shortAsset: ShortAsset, pageId: String): BookmarkResponse {
        bookmarks.value?.let {
            return BookmarkResponse(
                if (it.any { shortBookmark ->
                        shortBookmark.id == shortAsset.id || shortBookmark.id == shortAsset.seriesAssetId()
                    }) IS_ALREADY_ADDED else IS_NOT_ADDED_YET
            )
        }

        return fetchBookmarkStatus(shortAsset.seriesAssetId() ?: shortAsset.id, pageId)
    }

    /**
     * Expires the cache instead of replacing it, so the next read goes to the network.
     */
    fun clear() {
        bookmarks.expireNow()
    }

    /**
     * Returns an empty list when the cache is expired and the fetch yields no data.
     */
    suspend fun getBookmarks(): List<ShortBookmark> {
        return bookmarks.value ?: bookmarksGetter.runCoalesced().get() ?: emptyList()
    }

    /**
     * Any status other than IS_ALREADY_ADDED, including ERROR from the lookup, leads to an add.
     * The add uses the series id when present, the same id that removeBookmark deletes.
     */
    suspend fun toggleBookmark(shortAsset: ShortAsset, pageId: String): BookmarkResponse {
        val bookmarkData = getBookmarkStatus(shortAsset, pageId)
        return if (bookmarkData.bookmarkAction == IS_ALREADY_ADDED) {
            removeBookmark(shortAsset, pageId)
        } else {
            addBookmark(shortAsset.seriesAssetId() ?: shortAsset.id, pageId)
        }
    }
}
