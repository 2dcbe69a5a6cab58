package tasks

import java.util.concurrent.Executor

/**
 * Executor that runs each task immediately on the calling thread.
 */
internal object DirectExecutor : Executor {
    /**
     * The task runs on the caller's thread, so listeners resume on whichever thread completed the
     * task.
     */
    override fun execute(r: Runnable) {
        r.run()
    }
}
