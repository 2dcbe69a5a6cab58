/*
 * Defines a task-returning interface plus one shared holder where an implementation can be stored,
 * replaced or cleared, then read back by any caller.
 */
package app.tasks

import base.TaskBase

interface TaskSource : TaskBase {
    fun getTask(): Runnable?

    companion object {
        val holder = Holder.sharedInstance
    }

    class Holder private constructor() {
        /**
         * Null until setInstance runs; getInstance returns the latest value set.
         */
        private var instance: TaskSource? = null

        companion object {
            val sharedInstance = Holder()
        }

        fun getInstance(): TaskSource? {
            return instance
        }

        fun setInstance(instance: TaskSource?) {
            this.instance = instance
        }
    }
}
