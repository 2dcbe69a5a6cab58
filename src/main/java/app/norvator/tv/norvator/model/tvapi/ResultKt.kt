/*
 * Extensions that take the value out of a Result and report failures along the way. data and
 * getData log the error and return null, and notificationLabel gives the error text.
 * handleViewState posts the error to LiveData or logs it, and onSuccess runs a block on non-null
 * data.
 */
@file:JvmName("ResultKt")

package app.norvator.tv.norvator.model.tvapi

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.norvator.tv.norvator.model.extensions.appendToErrorCode

private const val TAG = "Exception"

/**
 * Reading this property has a side effect, because each read of a failed result prints or logs the
 * error again.
 */
val <T> Result<T>.data: T?
    get() {
        return when (this) {
            is SuccessResult -> data
            is ErrorResult -> {
                throwable.printStackTrace()
                null
            }

            is NorvatorErrorResult -> {
                Log.e(TAG, error.message.appendToErrorCode(error.userCode))
                null
            }
        }
    }

/**
 * JvmName is needed because the data property already compiles to a JVM getData method with the
 * same signature.
 */
@JvmName("dataOf")
fun <T> Result<T>.getData(): T? = data

/**
 * Returns null on success; for a Norvator error it prefers the label and falls back to the
 * message.
 */
val <T> Result<T>.notificationLabel: String?
    get() {
        return when (this) {
            is SuccessResult -> null
            is ErrorResult -> {
                throwable.message
            }

            is NorvatorErrorResult -> {
                error.label ?: error.message
            }
        }
    }

/**
 * postValue returns Unit rather than null, so the elvis branch logs the error only when liveData
 * is null.
 */
fun <T, R> Result<T>.handleViewState(liveData: MutableLiveData<ViewState<R>>? = null): T? {
    return when (this) {
        is SuccessResult -> data
        is ErrorResult -> {
            liveData?.postValue(ViewState.ThrowableError(throwable)) ?: throwable.printStackTrace()
            null
        }
        is NorvatorErrorResult -> {
            liveData?.postValue(ViewState.NorvatorError(error)) ?: Log.e(
                TAG,
                error.message.appendToErrorCode(error.userCode)
            )
            null
        }
    }
}

/**
 * The block runs only when data is non-null, so a success that holds null skips it, and a failure
 * is logged by the data read.
 */
inline fun <T> Result<T>.onSuccess(block: (T) -> Unit): Result<T> {
    data?.let(block)
    return this
}
