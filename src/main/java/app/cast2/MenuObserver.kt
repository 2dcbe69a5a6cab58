/*
 * Adapts a Kotlin lambda to a LiveData Observer.
 */
package app.cast2

import androidx.lifecycle.Observer

internal class MenuObserver<T>(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T) {
        function.invoke(value)
    }
}
