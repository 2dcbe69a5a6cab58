/*
 * Converts between dispatchers and executors, unwrapping where it can: a DispatcherExecutor yields
 * its dispatcher field and an ExecutorCoroutineDispatcher its executor, while anything else is
 * wrapped anew. An ExecutorService always gets a new wrapper.
 */
package app.coroutine.job

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.jvm.JvmName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher

internal fun CoroutineDispatcher.asExecutor(): Executor = (this as? ExecutorCoroutineDispatcher)?.executor
    ?: DispatcherExecutor(this)

@JvmName("from")
public fun Executor.asCoroutineDispatcher(): CoroutineDispatcher = (this as? DispatcherExecutor)?.dispatcher
    ?: ExecutorCoroutineDispatcherImpl(this)

@JvmName("from")
public fun ExecutorService.asCoroutineDispatcher(): ExecutorCoroutineDispatcher =
    ExecutorCoroutineDispatcherImpl(this)
