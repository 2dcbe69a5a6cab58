/*
 * Holds the outcome of an operation as a value or an error; the factories set exactly one and
 * leave the other null.
 */
package app.result

/**
 * The constructor is public, so a caller can also build an instance with both fields set or both
 * null.
 */
class Result2<T : Any>(
    private val result: T?,
    private val errorCause: Throwable?
) {

    companion object Factory {

        @JvmStatic
        fun <T : Any> success(result: T): Result2<T> {
            return Result2(result, null)
        }

        @JvmStatic
        fun <T : Any> failure(errorCause: Exception): Result2<T> {
            return Result2<T>(null, errorCause)
        }
    }

    fun getValue(): T? {
        return result
    }

    fun getError(): Throwable? {
        return errorCause
    }
}
