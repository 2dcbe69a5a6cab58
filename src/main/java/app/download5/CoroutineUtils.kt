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
 * Errors from the block become an error result inside the transaction, so withTransaction returns
 * normally instead of seeing the exception.
 */
suspend fun <T> runInTransaction(db: RoomDatabase, callbacks: DownloadCallbacks, block: suspend () -> T): Result<T> = db.withTransaction {
    try {
        SuccessResult(block())
    } catch (e: Throwable) {
        callbacks.toErrorResult(e)
    }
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
