/*
 * LiveData that starts with a value. Reading throws IllegalArgumentException if the value becomes
 * null.
 */
package app.cache

import androidx.lifecycle.MutableLiveData

class NonNullLiveData<T : Any>(value: T) : MutableLiveData<T>(value) {
    override fun getValue(): T = requireNotNull(super.getValue())
}
