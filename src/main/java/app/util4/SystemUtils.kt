package app.util4

object SystemUtils {

    /**
     * The name of the method that called this one, read from the current thread's stack: [0] is
     * getStackTrace, [1] this method, [2] its caller.
     */
    @JvmStatic
    fun getCallerMethodName(): String {
        val stack = Thread.currentThread().stackTrace
        return if (stack.size > 2) stack[2].methodName else ""
    }
}
