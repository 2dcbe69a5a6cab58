/*
 * Runs tasks one at a time on a single background thread, and each caller blocks until its task
 * finishes. Tasks submitted before start are queued, and start then drains them in order. Calls
 * made from the executor thread itself run inline, so a task can enqueue more work without
 * deadlocking.
 */
package app.threading

import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import tv.zenmetor.smartlib.engine.manager.LoggerManager

internal class CoreExecutor {
    companion object {
        /**
         * Runs inside a task on the executor, so currentThread is the worker thread; start stores
         * it to recognise re-entrant calls.
         */
        fun captureExecutorThread(coreExecutor: CoreExecutor): Thread {
            val executorThread = Thread.currentThread()
            coreExecutor.executorThread = Thread.currentThread()
            return executorThread
        }
    }

    private var executor: ExecutorService? = null

    // Tasks queued before start() is called
    private val pendingTasks: MutableList<Runnable> = ArrayList()

    private var executorThread: Thread? = null

    fun execute(runnable: Runnable) {
        if (executor == null) {
            // Re-checks executor under the pending lock; if start has set it meanwhile, the add is
            // skipped and the call repeats on the started path.
            val queued = synchronized(pendingTasks) { executor == null && pendingTasks.add(runnable) }
            if (!queued) execute(runnable)
        } else if (!executor!!.isShutdown()) {
            if (Thread.currentThread() !== executorThread) {
                val future = executor?.submit(runnable)
                if (future != null) {
                    try {
                        // Blocks the caller for up to 60 seconds; a timeout or a failure is only
                        // printed, and the task may keep running.
                        future.get(60, TimeUnit.SECONDS)
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Already on the executor thread: run inline instead of waiting on itself
                runnable.run()
            }
        }
    }

    fun executeFirst(runnable: Runnable) {
        if (executor == null) {
            // Index 0 puts the task ahead of everything already queued, so it runs first when
            // start drains the list.
            synchronized(pendingTasks) { pendingTasks.add(0, runnable) }
        } else {
            LoggerManager.getInstance().printErrorLogs(
                "BpkCoreExecutor",
                "Cannot execute first when the executor is started"
            )
        }
    }

    fun start() {
        executor = Executors.newSingleThreadExecutor()
        try {
            val future =
                executor!!.submit<Thread?>(Callable { CoreExecutor.captureExecutorThread(this) })
            if (future != null) {
                // Waits for the capture so that executorThread is set before any pending task
                // runs.
                future.get()
            }
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        synchronized(pendingTasks) {
            val iterator: MutableIterator<Runnable> = pendingTasks.iterator()
            while (iterator.hasNext()) {
                val task = iterator.next()
                try {
                    val future = executor?.submit(task)
                    if (future != null) {
                        future.get(60, TimeUnit.SECONDS)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            pendingTasks.clear()
        }
    }

    fun stop() {
        if (executor != null) {
            executor!!.shutdownNow()
        }
    }
}
