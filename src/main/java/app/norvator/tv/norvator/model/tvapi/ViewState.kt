/*
 * Models a screen's load state as a sealed set of loading, empty, no-results, error and populated
 * cases, where only Populated carries data.
 */
package app.norvator.tv.norvator.model.tvapi

sealed class ViewState<out T> {
    class Loading<out T> : ViewState<T>()
    class NoResults<out T> : ViewState<T>()
    class Empty<out T> : ViewState<T>()
    class ThrowableError<out T>(val throwable: Throwable) : ViewState<T>()
    class NorvatorError<out T>(val norvatorError: app.norvator.tv.norvator.model.tvapi.NorvatorError) : ViewState<T>()
    class Populated<out T>(val data: T) : ViewState<T>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            if (!super.equals(other)) return false

            other as Populated<*>

            return data == other.data
        }

        /**
         * Mixes the class hash from the base hashCode with the data hash, which keeps it
         * consistent with equals.
         */
        override fun hashCode(): Int = super.hashCode() * 31 + (data?.hashCode() ?: 0)
    }

    // States of the same class are equal unless a subclass compares more
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return javaClass == other?.javaClass
    }

    override fun hashCode(): Int = javaClass.hashCode()

    /**
     * Only Populated runs the mapper; every other case is rebuilt with the new type and the same
     * error payload.
     */
    fun <R> map(mapper: (T) -> R): ViewState<R> {
        return when (this) {
            is Empty -> Empty()
            is Loading -> Loading()
            is NoResults -> NoResults()
            is Populated -> Populated(mapper(data))
            is NorvatorError -> NorvatorError(norvatorError)
            is ThrowableError -> ThrowableError(throwable)
        }
    }
}

/**
 * An empty list becomes Empty rather than Populated with an empty list.
 */
val <T> List<T>.asViewState: ViewState<List<T>>
    get() = if (isEmpty()) {
        ViewState.Empty()
    } else {
        ViewState.Populated(this)
    }
