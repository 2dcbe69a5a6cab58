package app.util4

object SystemUtils {

    /**
     * The name of the method that called this one, read from the current thread's stack: the
     * frame just after this method's own, since runtimes put differing frames before it.
     */
    @JvmStatic
    fun getCallerMethodName(): String {
        val stack = Thread.currentThread().stackTrace
        val self = stack.indexOfLast {
            it.className == SystemUtils::class.java.name && it.methodName == "getCallerMethodName"
        }
        return if (self >= 0 && self + 1 < stack.size) stack[self + 1].methodName else ""
    }
}
