package app.download5

import kotlinx.coroutines.Dispatchers
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.userdata.DownloadCallbacks
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Errors from the block propagate out of withTransaction, so the transaction rolls back, and then
 * become an error result.
 */
suspend fun <T> runInTransaction(db: RoomDatabase, callbacks: DownloadCallbacks, block: suspend () -> T): Result<T> =
    try {
        SuccessResult(db.withTransaction { block() })
    } catch (e: Throwable) {
        callbacks.toErrorResult(e)
    }

/**
 * Same error mapping as runInTransaction, but the block runs on the given dispatcher and not in a
 * transaction.
 */
suspend fun <T> runWithDispatcher(callbacks: DownloadCallbacks, dispatcher: CoroutineDispatcher = Dispatchers.IO, block: suspend () -> T): Result<T> = withContext(dispatcher) {
    try {
        SuccessResult(block())
    } catch (e: Throwable) {
        callbacks.toErrorResult(e)
    }
}
