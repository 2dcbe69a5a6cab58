/*
 * Sets a MutableLiveData value only when it is unequal, so observers skip redundant updates.
 */
package app.deeplink

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.setIfChanged(value: T) {
    if (this.value != value) {
        this.value = value
    }
}
