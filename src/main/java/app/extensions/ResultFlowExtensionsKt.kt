/*
 * Turns Result values into view state held in a MutableStateFlow. Errors are published to the flow
 * and the caller gets null, while a success returns its data and leaves the flow untouched.
 */
package app.extensions

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.ViewState
import kotlinx.coroutines.flow.MutableStateFlow

fun <T, R> Result<T>.emitResultState(flow: MutableStateFlow<ViewState<R>>): T? = when (this) {
    is SuccessResult -> data
    is ErrorResult -> {
        flow.value = ViewState.ThrowableError(throwable)
        null
    }
    is NorvatorErrorResult -> {
        flow.value = ViewState.NorvatorError(error)
        null
    }
}

fun <T> MutableStateFlow<T>.updateFlowValue(valueBlock: T.() -> T) {
    // The block gets the current value as its receiver and its return value replaces it, so { this
    // + 1 } on 4 sets 5.
    this.value = value.run(valueBlock)
}
