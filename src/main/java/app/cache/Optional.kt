/*
 * Nullable value as a sealed type: of maps null to Empty and anything else to Present, and orNull
 * unwraps it.
 */
package app.cache

sealed class Optional<out T> {

    companion object OptionalFactory {
        fun <B> of(value: B?): Optional<B> = if (value == null) Empty else Present(value)
    }

    val orNull: T?
        get() = (this as? Present<T>)?.element

    class Present<out T>(val element: T) : Optional<T>()

    object Empty : Optional<Nothing>()
}
